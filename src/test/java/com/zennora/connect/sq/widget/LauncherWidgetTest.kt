/*
 * Places the launcher widget through Robolectric's AppWidgetManager shadow and checks what it
 * shows on Wi-Fi and on mobile data, and where its buttons lead. WifiShadows provides the network
 * state. The widget view is fetched again after the network change before it is read.
 */
package com.zennora.connect.sq.widget

import android.Manifest
import android.app.Application
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.AppHolder
import app.wifi.WifiShadows
import app.wifi.lib.core.event.NetworkListener
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.R
import com.zennora.connect.sq.accelerate.AccelerateActivity
import com.zennora.connect.sq.netspeed.NetSpeedActivity
import com.zennora.connect.sq.safe.SafeCheckActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LauncherWidgetTest {

    @Test
    fun updateShowsTheConnectionAndButtonsOpenTheTools() {
        val app = RuntimeEnvironment.getApplication()
        // AppHolder fields are set by hand because the test runs with a plain Application.
        AppHolder.application = app
        AppHolder.context = app
        WifiShadows.setUp(app)
        // This runs before createWidget, so the widget's first update already has scan results.
        WifiScanner.instance.refreshScanResults()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget runs the provider's update, so the returned view already holds the
        // connection text.
        val id = widgets.createWidget(LauncherWidgetProvider::class.java, R.layout.widget_launcher)

        var view = widgets.getViewFor(id)
        assertEquals(app.getString(R.string.home_connect_connect_success), view.findViewById<TextView>(R.id.tv_connect_data_tips).text)
        assertEquals(WifiShadows.HOME, view.findViewById<TextView>(R.id.tv_connect_hotspot_tips).text)
        mapOf(
            R.id.ll_connect_speed_test to NetSpeedActivity::class.java,
            R.id.ll_connect_deep_accelerate to AccelerateActivity::class.java,
            R.id.ll_connect_security_scan to SafeCheckActivity::class.java
        ).forEach { (button, screen) ->
            view.findViewById<View>(button).performClick()
            // Each started screen is read from the application's shadow, so the click must start
            // it from the application context.
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component?.className)
        }

        WifiShadows.onMobile(app)
        // The widget is expected to change only after listeners are notified of the network
        // change.
        NetworkListener.notifyNetworkChanged()
        view = widgets.getViewFor(id)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_connect_scan_wifi).visibility)
        view.findViewById<View>(R.id.tv_connect_scan_wifi).performClick()
        // The toast is shown through the main looper, so the looper must be idled before reading
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.home_connect_scanning), ShadowToast.getTextOfLatestToast())
    }
}
