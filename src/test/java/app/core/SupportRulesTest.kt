/*
 * Checks the rules the support library's start relies on. Tracking stays off until consent is
 * given. A heartbeat halts while stopped and ticks again after resume. An attribution conversion
 * sets the user type and is reported once. A session ends only after a long enough pause. The
 * earliest alarm fires first. Main-thread work is dropped for a destroyed owner. setUp points both
 * AppHolder fields at the Robolectric application before each test, and idle() advances the main
 * looper clock.
 */
package app.core

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import androidx.activity.ComponentActivity
import app.analytics.attribution.AfConversionHandler
import app.analytics.attribution.AfUserManager
import app.analytics.attribution.ChannelUseType
import app.lifecycle.HeartBeatRegistry
import app.umeng.Analytics
import com.logic.supportlib.utils.threadpool.runOnMain
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import lightlog.LightLogClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.event.EventStore
import util.alarm.AlarmScheduler
import java.time.Duration

/** Rules the support library's start rests on: the consent gate, heartbeat halts, attribution, sessions, alarms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportRulesTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppHolder.application = app
        AppHolder.context = app
    }

    /**
     * With the default 0 it runs only the tasks that are already due. A positive value also moves
     * the looper clock forward by that many milliseconds.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun trackingWaitsForConsentAndStaysOn() {
        // No consent has been given yet. So init with powerEnabled false must leave it false, and
        // Analytics.init only pre-initialises the SDK.
        AppPowerHelper.powerEnabled = false
        AppPowerHelper.init(app, "100016_huawei", "超级WiFi", false)
        UMConfigure.inited = false
        Analytics.init(app, "appkey", "secret")
        assertFalse(AppPowerHelper.powerEnabled)
        assertTrue(UMConfigure.preInited)
        assertFalse(UMConfigure.inited)

        AfConversionHandler(app, "devkey")
        // Once consent is given, the SDK is fully initialised with the channel from the earlier
        // init, and the "prower" flag is saved in power_sp. That is why the second init turns
        // power on by itself.
        AppPowerHelper.handlePermissionDone()
        assertTrue(UMConfigure.inited)
        assertEquals("100016_huawei", UMConfigure.channel)
        assertTrue(app.getSharedPreferences("power_sp", Context.MODE_PRIVATE).getBoolean("prower", false))
        AppPowerHelper.init(app, "100016_huawei", "超级WiFi", false)
        assertTrue(AppPowerHelper.powerEnabled)
    }

    @Test
    fun heartbeatHaltsOnStopAndTicksAfterResume() {
        var n = 0
        HeartBeatRegistry.registerWithCallback(1000L, "rule") { n++ }
        // A tick needs both the 1000 ms of looper time and the "heart-beat" broadcast, followed by
        // an idle to deliver it. The count then shows whether the callback ran.
        fun beat() {
            idle(1000)
            app.sendBroadcast(Intent("heart-beat"))
            idle()
        }
        beat()
        assertEquals(1, n)
        // While stopped, the registration stays in place, so a broadcast changes nothing and
        // resume brings the ticks back.
        HeartBeatRegistry.stop("rule")
        beat()
        assertEquals(1, n)
        HeartBeatRegistry.resume("rule")
        beat()
        assertEquals(2, n)
        HeartBeatRegistry.unregister("rule")
        // Unregister removes the entry from receivers entirely, which stop does not do.
        assertFalse(HeartBeatRegistry.receivers.containsKey("rule"))
    }

    @Test
    fun facebookConversionMakesABuyerAndIsReportedOnce() {
        val user = AfUserManager.getInstance(app)
        // The user type and channel type are kept here and put back in the finally block, because
        // the user object is shared within the sandbox.
        val before = user.useType to user.channelUseType
        try {
            val handler = AfConversionHandler(app, "devkey")
            // A conversion with is_fb "1" makes the user an FB user. It is reported as
            // Statistics45, with utm_source=fb, utm_medium=banner and the campaign value in the
            // label.
            handler.onConversionDataSuccess(mapOf("media_source" to "Facebook Ads", "is_fb" to "1", "campaign" to "ry1_a"))
            assertEquals(ChannelUseType.Type_FBUser, user.channelUseType)
            val report = MobclickAgent.events.last()
            assertEquals("Statistics45", report[0])
            assertTrue(report[1].startsWith("utm_source=fb&utm_medium=banner&utm_campaign=ry1_a&"))

            val count = MobclickAgent.events.size
            // The second conversion adds no event, so only the first conversion is reported.
            handler.onConversionDataSuccess(emptyMap())
            assertEquals(count, MobclickAgent.events.size)
        } finally {
            // Other tests in this sandbox start from the user type found here.
            user.useType = before.first
            user.channelUseType = before.second
        }
    }

    @Test
    fun sessionStartsOnResumeAndEndsAfterALongPause() {
        fun last() = EventStore.getInstance().events.last().name
        // A pause of 300 ms followed by resume keeps the session, so the last event is still
        // game_start. A pause of 700 ms adds game_end on its own. The cut-off therefore lies above
        // 300 ms and at most 700 ms of looper time.
        idle(1000)
        LightLogClient.resume()
        assertEquals("game_start", last())
        LightLogClient.pause()
        idle(300)
        LightLogClient.resume()
        assertEquals("game_start", last())
        LightLogClient.pause()
        idle(700)
        assertEquals("game_end", last())
    }

    @Test
    fun earliestAlarmFiresFirst() {
        AlarmScheduler.init(app)
        val fired = mutableListOf<String>()
        val now = SystemClock.elapsedRealtime()
        // The later alarm is scheduled first. The next scheduled alarm must still be the one at
        // now + 1000, and firing it runs only the "early" task.
        AlarmScheduler.getInstance().scheduleOnce({ fired += "late" }, AlarmManager.ELAPSED_REALTIME, now + 2000)
        AlarmScheduler.getInstance().scheduleOnce({ fired += "early" }, AlarmManager.ELAPSED_REALTIME, now + 1000)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val next = alarms.peekNextScheduledAlarm()!!
        assertEquals(now + 1000, next.triggerAtTime)
        alarms.fireAlarm(next)
        idle()
        assertEquals(listOf("early"), fired)
        // Registered not exported, so no other app's broadcast reaches it.
        val receiver = shadowOf(app).registeredReceivers.last {
            it.intentFilter.hasAction("com.zennora.connect.sq.action_schedule_task_alarm_elapsed_realtime") }
        assertTrue(receiver.flags and Context.RECEIVER_NOT_EXPORTED != 0)
    }

    @Test
    fun mainThreadWorkIsSkippedForADestroyedOwner() {
        // Both runOnMain calls are made before idle(). Exactly one block runs: the one handed over
        // while the activity was alive, not the one handed over after destroy().
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        var ran = 0
        runOnMain(controller.get()) { ran++ }
        controller.destroy()
        runOnMain(controller.get()) { ran++ }
        idle()
        assertEquals(1, ran)
    }
}
