package app.core

import android.app.Application
import android.os.Looper
import app.analytics.BuyChannelParams
import app.analytics.EventReporter
import app.device.monitor.AppUtils
import app.device.monitor.RecordCounter
import app.device.monitor.RecordType
import app.lifecycle.HeartBeatRegistry
import app.stats.StatisticsParams
import com.logic.supportlib.utils.db.MainDatabase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.event.EventDbHelper
import sdk.event.EventStore
import java.time.Duration

/** J26: the support library's start, its local records, heartbeat and event store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportJobsTest {

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.nanoTime() + 5_000_000_000L
        while (!cond()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
        }
    }

    @Test
    fun startKeepsRecordsBeatsAndStoresEvents() {
        val app = RuntimeEnvironment.getApplication()
        SupportLib.init(app, SupportParams("2.0.0", 16, "超级WiFi", ""), object : SupportLib.InitCallback {
            override fun getBuyChannelParams() = BuyChannelParams(false, "", "key")
            override fun getStatCallback() = StatisticsParams(true)
        })
        assertSame(app, AppHolder.application)

        val ids = mutableListOf<Long>()
        MainDatabase.getInstance().openHelper.readableDatabase.query("SELECT _id FROM record ORDER BY _id").use {
            while (it.moveToNext()) ids.add(it.getLong(0))
        }
        assertEquals((1L..7L).toList(), ids)

        waitFor("install record") { runCatching { AppUtils.readInstallInfo()["k_fv"] }.getOrNull() == "16" }
        assertEquals(1, AppUtils.installDays)

        RecordCounter.incrementCount(RecordType.SPLASH)
        assertEquals(1, RecordCounter.getTodayCount(RecordType.SPLASH))

        var beats = 0
        HeartBeatRegistry.registerWithCallback(1000L, "t") { beats++ }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        Thread.sleep(1300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(beats >= 1)
        HeartBeatRegistry.unregister("t")

        EventReporter.init(app, "超级WiFi", "100016_huawei")
        EventReporter.sendEvent("APP_LAUNCH", JSONObject().put("network_type", "WIFI"))
        assertTrue(EventStore.getInstance().getCount() >= 1)
        val stored = EventDbHelper(app).use { db ->
            db.readableDatabase.rawQuery("SELECT content FROM tb_event", null).use {
                generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
            }
        }
        assertTrue(stored.any { JSONObject(it).optString("event") == "APP_LAUNCH" })
    }
}
