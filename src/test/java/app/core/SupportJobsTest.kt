/*
 * Tests the support library's start and the background work that follows it. After
 * SupportLib.init, the record table, the install record, the daily counters, heartbeats and the
 * event store are read straight from their databases and files. Another test plants an old install
 * file and checks the day count and what DataLogHelper logs. The last test points DataLogHelper at
 * a local HTTP server and checks that stored events stay put while the server fails, then go out
 * and get deleted once it answers 200.
 */
package app.core

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import app.analytics.BuyChannelParams
import app.analytics.DataLogHelper
import app.analytics.EventReporter
import app.device.monitor.AppUtils
import app.device.monitor.RecordCounter
import app.device.monitor.RecordType
import app.lifecycle.HeartBeatRegistry
import app.stats.StatisticsParams
import com.logic.supportlib.utils.db.MainDatabase
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import sdk.device.DeviceInfo
import sdk.event.EventDbHelper
import sdk.event.EventStore
import java.io.File
import java.io.ObjectOutputStream
import java.net.InetSocketAddress
import java.time.Duration
import java.util.zip.GZIPInputStream

/** The support library's start, its local records, heartbeat, event store and event log. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportJobsTest {

    /**
     * Unlike AdTestSupport.waitFor, this never idles the main looper, so it only suits work done
     * on other threads. It polls every 50 ms for up to 5 s, and check() throws
     * IllegalStateException with the name of what it was waiting for.
     */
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
        // The statistics flag is true here, unlike in AdTestSupport.start. The version code 16 is
        // what the install record is later expected to hold.
        SupportLib.init(app, SupportParams("2.0.0", 16, "超级WiFi", ""), object : SupportLib.InitCallback {
            override fun getBuyChannelParams() = BuyChannelParams(false, "", "key")
            override fun getStatCallback() = StatisticsParams(true)
        })
        assertSame(app, AppHolder.application)

        val ids = mutableListOf<Long>()
        // The rows are read in _id order, so the assertion needs exactly the seven rows 1 through
        // 7 that init creates, with no gaps.
        MainDatabase.getInstance().openHelper.readableDatabase.query("SELECT _id FROM record ORDER BY _id").use {
            while (it.moveToNext()) ids.add(it.getLong(0))
        }
        assertEquals((1L..7L).toList(), ids)

        // The install record is written in the background. runCatching covers reads made before
        // the file exists, and "16" matches the version code passed to init.
        waitFor("install record") { runCatching { AppUtils.readInstallInfo()["k_fv"] }.getOrNull() == "16" }
        // On the day of the first install, installDays reads 1, not 0.
        assertEquals(1, AppUtils.installDays)

        RecordCounter.incrementCount(RecordType.SPLASH)
        assertEquals(1, RecordCounter.getTodayCount(RecordType.SPLASH))

        var beats = 0
        HeartBeatRegistry.registerWithCallback(1000L, "t") { beats++ }
        // idleFor moves the looper clock forward 1000 ms. The 1300 ms of real sleep lets any
        // wall-clock timer fire, and the second idle delivers what it posted. Because of that, the
        // test only requires at least one beat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        Thread.sleep(1300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(beats >= 1)
        // Unregistered so that no further beats run during later tests in the same sandbox.
        HeartBeatRegistry.unregister("t")

        EventReporter.init(app, "超级WiFi", "100016_huawei")
        EventReporter.sendEvent("APP_LAUNCH", JSONObject().put("network_type", "WIFI"))
        // The check is ">= 1" because the store may already hold events from init.
        assertTrue(EventStore.getInstance().getCount() >= 1)
        // The row is read from the event table itself, which checks that the event was saved to
        // disk and not only held in memory.
        val stored = EventDbHelper(app).use { db ->
            db.readableDatabase.rawQuery("SELECT content FROM tb_event", null).use {
                generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
            }
        }
        assertTrue(stored.any { JSONObject(it).optString("event") == "APP_LAUNCH" })
    }

    @Test
    fun installDaysCountFullYearsAndIdsStayOutOfTheLog() {
        val app = RuntimeEnvironment.getApplication()
        AppHolder.application = app
        // This install time is 800 days in the past. The range 799..802 allows for rounding of the
        // day count and the time between the write and the read.
        val installed = System.currentTimeMillis() - 800L * 24 * 3600 * 1000
        // The planted file is a serialized HashMap with the install time under "k_it", written
        // where AppUtils reads its install info.
        ObjectOutputStream(File(app.filesDir, "iifn.info").outputStream()).use { it.writeObject(hashMapOf("k_it" to "$installed")) }
        val days = AppUtils.installDays
        assertTrue("$days", days in 799..802)

        val payload = DataLogHelper.getInstance().buildEncodedPayload(app)
        val logged = ShadowLog.getLogsForTag("DataLogHelper").joinToString { it.msg }
        // The log under the DataLogHelper tag must not be empty, and it must contain neither the
        // device's puid nor the encoded payload.
        assertTrue(logged.isNotEmpty() && !logged.contains(DeviceInfo.getPuid(app)) && !logged.contains(payload))
    }

    @Test
    @Config(instrumentedPackages = ["sdk.event", "com.base.log"])
    fun storedEventsGoToTheLogServerAndStayWhileItFails() {
        // the store's clock follows the looper, so events pass the 20 s batch age
        var status = 503
        val bodies = mutableListOf<String>()
        // Port 0 picks a free port. Each request's body is gunzipped and kept, and the reply uses
        // whatever status is current, so changing it between posts switches the server from
        // failing to succeeding.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/clientlog/tools_client_log") { exchange ->
            bodies += GZIPInputStream(exchange.requestBody).reader().readText()
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
        try {
            DataLogHelper.logBaseUrl = "http://127.0.0.1:${server.address.port}"
            val app = RuntimeEnvironment.getApplication()
            AppHolder.application = app
            EventReporter.init(app, "超级WiFi", "100016_huawei")
            EventReporter.trackAppLaunch()
            val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
            // This count is taken after the activity is set up, so it includes the show_ui_view
            // event recorded for that screen. That is why the final upload is expected to hold
            // exactly this many events.
            val stored = EventStore.getInstance().getCount()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41))
            waitFor("failed post") { bodies.size == 1 }
            // After the failed post, the test waits a moment so that any removal would have
            // happened. The unchanged count shows that a failed upload leaves the events stored.
            Thread.sleep(300)
            assertEquals(stored, EventStore.getInstance().getCount())

            status = 200
            // Pausing the screen sets off the next upload. This time it must empty both the
            // store's count and the event table.
            screen.pause()
            waitFor("second post") { bodies.size == 2 && EventStore.getInstance().getCount() == 0 }
            val sent = JSONArray(bodies[1]).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            assertEquals(stored, sent.size)
            assertTrue(sent.any { it.getString("event") == "APP_LAUNCH" })
            // show_ui_view appears exactly once, and its view_id is the activity's simple class
            // name.
            assertEquals("ComponentActivity", sent.single { it.getString("event") == "show_ui_view" }.getJSONObject("params").getString("view_id"))
            EventDbHelper(app).use { db ->
                db.readableDatabase.rawQuery("SELECT count(*) FROM tb_event", null).use { it.moveToNext(); assertEquals(0, it.getInt(0)) }
            }
        } finally {
            // stop(0) closes the server at once, even when an assertion failed.
            server.stop(0)
        }
    }
}
