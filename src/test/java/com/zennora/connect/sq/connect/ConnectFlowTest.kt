/*
 * Drives the connect screen, the password dialog and the network details screen against the
 * shadowed Wi-Fi state set up by WifiShadows. A connect attempt completes only after the test
 * switches the shadow onto the target network, gives it an IP address and notifies
 * NetworkListener. The main looper is then advanced by fixed times so the screen's timed steps can
 * run. Helpers build each screen with the chosen network passed under "intent_wifi_info_data".
 */
package com.zennora.connect.sq.connect

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ads.AdTestSupport
import app.core.AppHolder
import app.dialog.OnDialogClickListener
import app.wifi.WifiShadows
import app.wifi.dialog.PasswordDialog
import app.wifi.lib.core.event.NetworkListener
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.connecting.ConnectingActivity
import com.zennora.connect.sq.home.HomeWifiInfoActivity
import com.zennora.connect.sq.wifi.db.WifiDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.time.Duration

/** Connect and network details, on Wi-Fi at Home with Cafe (open) and Office (WPA2) in range. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectFlowTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = AdTestSupport.start()
        AppHolder.context = app
        WifiShadows.setUp(app)
        // Fills the scan results from the shadow so that network() can find networks by SSID.
        WifiScanner.instance.refreshScanResults()
    }

    /**
     * Advances the main looper's clock, running everything posted within that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * first throws if no scanned network has that SSID.
     */
    private fun network(ssid: String): WifiNetwork = WifiScanner.instance.getScanResults().first { it.ssid == ssid }

    private fun connecting(network: WifiNetwork) = Robolectric.buildActivity(ConnectingActivity::class.java,
        Intent(app, ConnectingActivity::class.java).putExtra("intent_wifi_info_data", network)).setup().get()

    @Test
    fun connectWithPasswordRunsStepsToConnectedAndSaves() {
        val office = network("Office").copy(password = "secret")
        val activity = connecting(office)
        // Lets the attempt start before the shadow reports the joined network.
        idle(700)
        // Joining Office, taking an address and notifying listeners is what lets this attempt
        // complete.
        WifiShadows.onWifi(app, "Office", office.bssid)
        @Suppress("DEPRECATION")
        shadowOf((app.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo)
            .setInetAddress(InetAddress.getByName("192.168.1.20"))
        NetworkListener.notifyNetworkChanged()
        idle(3000)
        // The title reads "connection succeeded" and the activity returns RESULT_OK to its caller.
        assertEquals("连接成功", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val item = activity.findViewById<View>(R.id.item_3)
        // item_3's result icon was created from the ok drawable, so that step is shown as done.
        assertEquals(R.mipmap.connecting_step_ok, shadowOf(item.findViewById<android.widget.ImageView>(R.id.iv_result).drawable).createdFromResId)
        // The typed password is stored for Office in the database.
        assertEquals("secret", WifiDatabase.getInstance().getWifiDao().getAll().single { it.ssid == "Office" }.password)
    }

    @Test
    fun wrongPasswordEndsInFailureAndBackCancels() {
        val failed = connecting(network("Office").copy(password = "wrong"))
        // The shadow is never switched onto Office here, so after 25 s the title reads "connection
        // failed" and the result is RESULT_CANCELED.
        idle(25000)
        assertEquals("连接失败", failed.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).resultCode)

        val cancelled = connecting(network("Office").copy(password = "secret"))
        idle(700)
        // Pressing back in the middle of an attempt finishes the screen.
        cancelled.onBackPressed()
        idle(500)
        assertTrue(cancelled.isFinishing)
    }

    @Test
    fun emptyPasswordShakesTheField() {
        // A plain BaseActivity is enough to host the dialog.
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        var clicks = 0
        val dialog = PasswordDialog(activity, object : OnDialogClickListener {
            override fun onDialogClick(view: View) { clicks++ }
        })
        dialog.scanResult = network("Office")
        dialog.show()
        // With the field empty, pressing connect starts an animation on the password field and
        // does not reach the listener.
        dialog.findViewById<View>(R.id.tv_connect).performClick()
        assertNotNull(dialog.findViewById<EditText>(R.id.et_password).animation)
        assertEquals(0, clicks)
        dialog.findViewById<EditText>(R.id.et_password).setText("secret")
        // Once text is entered, the same press reaches the listener exactly once.
        dialog.findViewById<View>(R.id.tv_connect).performClick()
        assertEquals(1, clicks)
    }

    private fun details(network: WifiNetwork): HomeWifiInfoActivity =
        Robolectric.buildActivity(HomeWifiInfoActivity::class.java,
            Intent(app, HomeWifiInfoActivity::class.java).putExtra("intent_wifi_info_data", network)).setup().get()

    @Test
    fun detailsFillSixFieldsForCurrentAndHideIpMacForOther() {
        // The IP is set before the rescan so the current network's details carry it.
        @Suppress("DEPRECATION")
        shadowOf((app.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo)
            .setInetAddress(InetAddress.getByName("192.168.1.20"))
        WifiScanner.instance.refreshScanResults()
        val current = details(network("Home"))
        // Order is name, signal, encryption, speed, IP, MAC; indexes 2 and 4 are checked below.
        val fields = listOf(R.id.tv_wifi_name, R.id.tv_signal_strength, R.id.tv_encrypt_type, R.id.tv_max_linked_speed,
            R.id.tv_allocate_ip_address, R.id.tv_mac_address).map { current.findViewById<TextView>(it) }
        assertTrue(fields.all { it.visibility == View.VISIBLE && it.text.isNotEmpty() })
        assertEquals("WPA2/ESS", fields[2].text.toString())
        assertEquals("192.168.1.20", fields[4].text.toString())
        // For the network already joined, the connect button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, current.findViewById<View>(R.id.tv_connect).visibility)

        // For a network that is not joined, the IP and MAC rows are removed from the layout and
        // connect is shown.
        val other = details(network("Office"))
        assertEquals(View.GONE, other.findViewById<View>(R.id.tv_allocate_ip_address).visibility)
        assertEquals(View.GONE, other.findViewById<View>(R.id.tv_mac_address).visibility)
        assertEquals(View.VISIBLE, other.findViewById<View>(R.id.tv_connect).visibility)
    }
}
