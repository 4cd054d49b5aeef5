/*
 * Opens the home connect tab, either alone in a plain activity or inside HomeActivity, over a
 * shadowed scan of four networks with one of them saved. It then reads the list rows, icons and
 * buttons the tab shows. The qualifiers fix the screen size and density so the position checks
 * have stable numbers. Helpers idle the main looper after each step because list layout and
 * dialogs are posted, and the row helper reads only the children the RecyclerView has laid out.
 */
package com.zennora.connect.sq.connect

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdTestSupport
import app.core.AppHolder
import app.wifi.WifiShadows
import app.wifi.db.WifiEntity
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.connecting.ConnectingActivity
import com.zennora.connect.sq.home.HomeActivity
import com.zennora.connect.sq.home.HomeWifiInfoActivity
import com.zennora.connect.sq.home.view.fragment.HomeConnectFragment
import com.zennora.connect.sq.qrcode.QRActivity
import com.zennora.connect.sq.wifi.db.WifiDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Network list and action sheet: Home (on it, WPA2), Saved, Cafe (open) and a hidden network in range. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeConnectTabTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = AdTestSupport.start()
        AppHolder.context = app
        // The empty SSID is the hidden network; signal levels drive the icons checked below: -50
        // for Home and Saved, -75 for Cafe and -85 for the hidden one.
        WifiShadows.setUp(app, listOf(
            WifiShadows.scan("", "aa:bb:cc:00:00:09", "[WPA2-PSK-CCMP][ESS]", -85),
            WifiShadows.scan("Cafe", "aa:bb:cc:00:00:02", "[ESS]", -75),
            WifiShadows.scan("Saved", "aa:bb:cc:00:00:04", "[WPA2-PSK-CCMP][ESS]", -50),
            WifiShadows.scan(WifiShadows.HOME, WifiShadows.HOME_BSSID, "[WPA2-PSK-CCMP][ESS]", -50)
        ))
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // Stored under Saved's BSSID, so that network counts as saved.
        WifiDatabase.getInstance().getWifiDao().insert(WifiEntity("aa:bb:cc:00:00:04", "Saved", "pw", "WPA"))
        WifiScanner.instance.refreshScanResults()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun openTab(): Pair<BaseActivity, HomeConnectFragment> {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = HomeConnectFragment()
        // commitNow attaches the fragment at once; the 100 ms idle then lets its posted work run.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle(100)
        return activity to fragment
    }

    private fun rows(fragment: HomeConnectFragment): List<View> {
        idle(100)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rlv_connect_scan_list)
        // childCount covers only the rows the list has laid out, not every item.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.iv_scan_signal).drawable).createdFromResId

    @Test
    fun tabListsConnectedSavedOpenHidden() {
        val fragment = openTab().second
        // The first rows show in full before 更多WiFi is pressed.
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rlv_connect_scan_list)
        // This is the list's top in window coordinates. A row is in full view when its bottom lies
        // inside the list and the top plus that bottom stays inside the root.
        val top = IntArray(2).also { list.getLocationInWindow(it) }[1]
        assertEquals(listOf("Home", "Saved"), rows(fragment).filter { it.bottom <= list.height && top + it.bottom <= list.rootView.height }
            .take(2).map { it.findViewById<TextView>(R.id.tv_scan_ssid).text.toString() })
        // Expands the list to show all networks.
        fragment.requireView().findViewById<View>(R.id.ll_more_wifi).performClick()
        val rows = rows(fragment)
        // The order is connected, saved, open, hidden; the hidden network is labelled "隐藏网络".
        assertEquals(listOf("Home", "Saved", "Cafe", "隐藏网络"),
            rows.map { it.findViewById<TextView>(R.id.tv_scan_ssid).text.toString() })
        // The connected network gets the success icon, -50 maps to the 90 icon, and -75 and -85
        // both map to the 50 icon.
        assertEquals(listOf(R.drawable.wifi_success, R.drawable.wifi_icon_90, R.drawable.wifi_icon_50, R.drawable.wifi_icon_50),
            rows.map { icon(it) })
        // Connect is offered only for Saved and Cafe; the lock shows only for Home and the hidden
        // network.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE),
            rows.map { it.findViewById<View>(R.id.tv_connect).visibility })
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
            rows.map { it.findViewById<View>(R.id.iv_scan_lock).visibility })
    }

    @Test
    fun wifiOffShowsPanelAndOpenWifiTurnsItOn() {
        WifiShadows.offline(app)
        val manager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        manager.isWifiEnabled = false
        // The tab sits inside HomeActivity's pager.
        val view = Robolectric.buildActivity(HomeActivity::class.java).setup().get().findViewById<View>(R.id.view_pager)
        idle(100)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layout_home_connect_content_no_net).visibility)
        // Above the home tabs, where it can be pressed.
        val open = view.findViewById<View>(R.id.tv_connect_open_wifi)
        // The button's bottom stays within the pager, so the home tabs below it do not cover it.
        assertTrue(IntArray(2).also { open.getLocationInWindow(it) }[1] + open.height <= view.height)
        open.performClick()
        assertTrue(manager.isWifiEnabled)
    }

    @Test
    fun sheetActionsOpenConnectDetailsAndShare() {
        val (activity, fragment) = openTab()
        // Each pass reopens the sheet on the Saved row, presses one action and records the
        // activity it started.
        val started = listOf(R.id.ll_info_connect_wifi, R.id.ll_info_wifi_info, R.id.ll_info_share_wifi).map { id ->
            rows(fragment)[1].performClick()
            idle()
            val sheet: Dialog = ShadowDialog.getLatestDialog()
            assertEquals("Saved", sheet.findViewById<TextView>(R.id.tv_home_info_wifi_ssid).text.toString())
            sheet.findViewById<View>(id).performClick()
            idle()
            // nextStartedActivity also removes that intent from the queue, so each pass sees only
            // its own start.
            shadowOf(activity).nextStartedActivity.component?.className
        }
        assertEquals(listOf(ConnectingActivity::class.java.name, HomeWifiInfoActivity::class.java.name,
            QRActivity::class.java.name), started)
    }
}
