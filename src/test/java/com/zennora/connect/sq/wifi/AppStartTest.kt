/*
 * Starts the application class named in the manifest, since Config forces no application, and
 * follows the foreground notification through Wi-Fi, mobile data and no network. ForceService is
 * built by hand from the intent the app queued. notificationText reads the notification under
 * ForegroundNotifier's id, so that notification exists only after startCommand.
 */
package com.zennora.connect.sq.wifi

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import app.core.AppHolder
import app.wifi.WifiShadows
import app.config.ForegroundNotifier
import com.zennora.connect.sq.SuperWifiApp
import com.zennora.connect.sq.util.ForceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The app as the manifest starts it. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun notificationText(): String {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The text is taken from EXTRA_TEXT of the posted notification.
        val n = shadowOf(nm).getNotification(ForegroundNotifier.instance.getNotificationId())
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    private fun change(net: () -> Unit) {
        net()
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Two seconds of looper time let the broadcast and any delayed update run.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
    }

    @Test
    fun appStartsTheStatusNotificationThatFollowsTheNetwork() {
        assertTrue(app is SuperWifiApp)
        assertEquals(app, AppHolder.application)
        WifiShadows.setUp(app)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val started = shadowOf(app).nextStartedService
        assertEquals(ForceService::class.java.name, started.component?.className)

        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(ForceService::class.java, started).create().startCommand(0, 1)
        // Each expected text is compared literally; Home is the Wi-Fi name WifiShadows sets up.
        assertEquals("WiFi加速: Home", notificationText())

        change { WifiShadows.onMobile(app) }
        assertEquals("正在使用移动网络", notificationText())
        change { WifiShadows.offline(app) }
        assertEquals("当前无网络连接", notificationText())
    }
}
