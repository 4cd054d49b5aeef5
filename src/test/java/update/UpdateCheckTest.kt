/*
 * Tests the update check under Robolectric against a local JDK HttpServer that serves the JSON
 * last put in served, or a 404 when served is empty. Each test writes a config with serve, calls
 * ServerConfigManager sync, then reads getUpdateConfig. The first test also shows the
 * UpdateDownloader dialog, clicks download and drives the shadow DownloadManager to completion.
 * setUp runs before each test: it starts the server on a fresh port and points the config URL at
 * it.
 */
package update

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.AppHolder
import app.server.config.ServerConfigManager
import com.sun.net.httpserver.HttpServer
import com.zennora.connect.sq.R
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadow.api.Shadow
import update.ui.UpdateDownloader
import java.net.InetSocketAddress

/** The update check against a served config, the dialog and the download. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateCheckTest {
    private lateinit var server: HttpServer
    private var served = ""

    @Before
    fun setUp() {
        AppHolder.application = RuntimeEnvironment.getApplication()
        // Port 0 lets the system pick a free port, and both URLs read the real port back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/config.json") { ex ->
            val body = served.toByteArray()
            // An empty body gets a 404 with length -1, which HttpServer takes as no body. Any
            // other body gets a 200 with its exact byte length, so sync fails only when served is
            // empty.
            ex.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        ServerConfigManager.getInstance().setConfigUrl("http://127.0.0.1:${server.address.port}/config.json")
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * The APK URL is only compared with the enqueued request and is never fetched, because
     * Robolectric's shadow DownloadManager does not download.
     */
    private fun serve(versionCode: Int) {
        served = """{"version":2,"update":{"enabled":true,"versionCode":$versionCode,
            "downloadUrl":"http://127.0.0.1:${server.address.port}/app.apk"}}"""
    }

    private fun downloads(): ShadowDownloadManager = Shadow.extract(
        RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))

    @Test
    fun newerVersionShowsDialogAndDownloads() {
        serve(17)
        assertTrue(ServerConfigManager.getInstance().sync())
        val config = ServerConfigManager.getUpdateConfig()
        assertTrue(config.enabled)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UpdateDownloader.getInstance().showUpdateDialog(activity, config)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val status = dialog.findViewById<TextView>(R.id.update_download)
        status.performClick()
        assertEquals("正在下载新版本…", status.text.toString())
        // Walks ids from 0 through the request count, drops the ids that have no request and takes
        // the last one, which is the newest enqueued download.
        val request = (0L..downloads().getRequestCount()).mapNotNull { downloads().getRequest(it) }.last()
        assertEquals(config.downloadUrl, shadowOf(request).uri.toString())

        // The request is marked successful, completion is broadcast and the main looper is idled,
        // so the app handles the finished download before the test looks for the install activity.
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        shadowOf(Looper.getMainLooper()).idle()
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun sameVersionOffersNoUpdate() {
        // The served JSON still says enabled true, yet the test expects versionCode 16 to come
        // back disabled, while 17 stays enabled.
        serve(16)
        assertTrue(ServerConfigManager.getInstance().sync())
        assertFalse(ServerConfigManager.getUpdateConfig().enabled)
    }

    @Test
    fun failedSyncKeepsTheConfig() {
        serve(17)
        assertTrue(ServerConfigManager.getInstance().sync())
        // An empty body makes the server answer 404, so this sync fails and the config from the
        // first sync must remain.
        served = ""
        assertFalse(ServerConfigManager.getInstance().sync())
        assertTrue(ServerConfigManager.getUpdateConfig().enabled)
    }
}
