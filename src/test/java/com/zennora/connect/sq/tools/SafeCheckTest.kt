/*
 * Runs the security check screen on three connections: a WPA2 Wi-Fi network, an open one and
 * mobile data. It then reads the result rows and the closing dialog. Each test first describes the
 * network with ToolsTestEnv.connect, then calls run, which refreshes WifiScanner so it holds that
 * scan result before the activity starts. The open-network test replaces WifiManager's disconnect
 * with DisconnectShadow to record whether the dialog's disconnect choice reached it.
 */
package com.zennora.connect.sq.tools

import android.app.Application
import android.content.Intent
import android.net.wifi.WifiManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.dialog.ConfirmDialog
import app.wifi.model.ConnectionState
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.R
import com.zennora.connect.sq.safe.SafeCheckActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWifiManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SafeCheckTest {

    @Before
    fun setUp() = ToolsTestEnv.init()

    @Test
    fun wpa2NetworkEndsSafeWithGotItDialog() {
        ToolsTestEnv.connect("Home", "[WPA2-PSK-CCMP][ESS]")
        val activity = run(ConnectionState.WifiConnected)
        assertEquals(activity.getString(R.string.safe_wifi), text(activity, R.id.tv_scan_title))
        assertEquals(activity.getString(R.string.safe), text(activity, R.id.tv_disclose))
        // The result dialog is the latest one shown once run has closed the interstitial.
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(dialog.isShowing)
        // The dialog uses the framework id button3 for its confirming button, and clicking it must
        // dismiss the dialog.
        dialog.findViewById<Button>(android.R.id.button3).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    @Config(shadows = [DisconnectShadow::class])
    fun openNetworkMarksRowsThreeAndSevenAndOffersDisconnect() {
        // The flag lives in a companion object and outlives a single test, so it is reset before
        // use.
        DisconnectShadow.disconnected = false
        // A capabilities string of only [ESS] names no encryption scheme, unlike the WPA2 entry
        // used in the first test.
        ToolsTestEnv.connect("Cafe", "[ESS]")
        val activity = run(ConnectionState.WifiConnected)
        val danger = activity.getString(R.string.danger)
        // Here the fake Wi-Fi and disclosure rows turn to danger while the phishing row stays
        // safe.
        assertEquals(listOf(danger, danger), listOf(text(activity, R.id.tv_fake_wifi), text(activity, R.id.tv_disclose)))
        assertEquals(activity.getString(R.string.safe), text(activity, R.id.tv_phishing_wifi))
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        // 继续使用 keeps the Wi-Fi and the result; 断开连接 disconnects and closes the screen
        dialog.findViewById<Button>(R.id.btn_negative).performClick()
        assertFalse(dialog.isShowing || activity.isFinishing || DisconnectShadow.disconnected)
        // Showing the same dialog again lets the other button be tested without rerunning the
        // whole scan.
        dialog.show()
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        assertTrue(DisconnectShadow.disconnected && activity.isFinishing)
    }

    @Implements(WifiManager::class)
    class DisconnectShadow : ShadowWifiManager() {
        companion object { var disconnected = false }

        @Implementation
        protected fun disconnect(): Boolean {
            disconnected = true
            return true
        }
    }

    @Test
    fun mobileDataHidesCard() {
        // With wifi = false only a mobile active network is set, and the SSID and capabilities
        // arguments go unused.
        ToolsTestEnv.connect("", "", wifi = false)
        val activity = run(ConnectionState.DataConnected)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_wifi_detail).visibility)
        assertEquals(activity.getString(R.string.data_connected), text(activity, R.id.tv_scan_title))
    }

    private fun run(state: ConnectionState): SafeCheckActivity {
        WifiScanner.instance.refreshScanResults()
        val intent = Intent(ToolsTestEnv.app, SafeCheckActivity::class.java)
            .putExtra("intent_network_state", state).putExtra("intent_is_first_enter", false)
        val activity = Robolectric.buildActivity(SafeCheckActivity::class.java, intent).setup().get()
        // Twelve 1 s steps of looper time, with short real sleeps between them, let work on other
        // threads post its results back; idling the looper alone would not wait for that work.
        repeat(12) { shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(1)); Thread.sleep(50) }
        ToolsTestEnv.closeAd()
        // One more second lets the screen react to the ad being closed.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(1))
        return activity
    }

    private fun text(activity: SafeCheckActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()
}
