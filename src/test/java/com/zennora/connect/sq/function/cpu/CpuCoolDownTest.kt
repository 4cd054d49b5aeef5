/*
 * Checks the random range helpers and the CPU cool-down screen. After a start temperature shows,
 * pressing the button runs one timed step per degree of the view model's target drop and then
 * shows a done fragment. The last cool-down time stored in prefs decides whether a full run
 * happens; a time 30 s ago gives the "already optimal" tips instead. Time is driven by advancing
 * the main looper.
 */
package com.zennora.connect.sq.function.cpu

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.device.monitor.PrefsHelper
import com.zennora.connect.sq.R
import app.ads.AdManager
import app.ads.model.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.zennora.connect.sq.function.tools.startApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import util.RandomUtil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CpuCoolDownTest {

    @Before
    fun setUp() {
        startApp()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun randomRangesKeepTheirBounds() {
        // Equal bounds return that bound.
        assertEquals(5, RandomUtil.nextIntInRange(5, 5))
        val now = 1_700_000_000_000L
        // The upper bound is exclusive: all 20 draws fall in [now, now + 10).
        repeat(20) { assertTrue(RandomUtil.nextLongInRange(now, now + 10) in now until now + 10) }
    }

    private fun coolDown(): CpuMainActivity {
        val activity = Robolectric.buildActivity(CpuMainActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(CpuViewModel::class.java)
        // Two seconds let the start temperature appear.
        idle(2000)
        assertEquals(model.startTemperature().toString(), activity.findViewById<TextView>(R.id.tv_temperature).text.toString())
        activity.findViewById<View>(R.id.tv_button).performClick()
        // One STEP_MS per degree plus two spare steps; a drop of 5 waits 7 steps.
        idle(CpuViewModel.STEP_MS * (model.targetDrop() + 2))
        return activity
    }

    /** A temperature, then N degrees down, then the done screen with N °C. */
    @Test
    fun coolsDownByTheTargetDrop() {
        // Zero puts the last cool-down far in the past, so a full run takes place.
        PrefsHelper.getInstance().putLong("key_last_cool_down_time", 0)
        val activity = coolDown()
        val model = ViewModelProvider(activity).get(CpuViewModel::class.java)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_tips).visibility)
        // The done screen shows the drop N, not a temperature.
        assertEquals(model.targetDrop().toString(), activity.findViewById<TextView>(R.id.tv_temperature).text.toString())
    }

    /** The cool-down ad may close on another thread; the done screen follows all the same. */
    @Test
    fun adClosedOffTheMainThreadShowsDone() {
        PrefsHelper.getInstance().putLong("key_last_cool_down_time", 0)
        val activity = Robolectric.buildActivity(CpuMainActivity::class.java).setup().get()
        idle(2000)
        activity.findViewById<View>(R.id.tv_button).performClick()
        val call = AdManager.obtainAdCall(AdRequest.Builder().setModuleId(10821).setEntrance(15).build())
        // Closes the ad on a new thread and joins it, so the close has happened before the looper
        // runs.
        Thread { call.getAdListener().onAdClosed(call) }.apply { start(); join() }
        // Runs what the close posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is CpuCoolDownDoneFragment)
    }

    @Test
    fun againWithinAMinuteIsAlreadyOptimal() {
        // 30 s ago is inside the one-minute window.
        PrefsHelper.getInstance().putLong("key_last_cool_down_time", System.currentTimeMillis() - 30_000)
        val tips = coolDown().findViewById<TextView>(R.id.tv_tips_interval)
        assertEquals(View.VISIBLE, tips.visibility)
        assertEquals("已是最优状态", tips.text.toString())
    }
}
