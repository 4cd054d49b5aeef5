/*
 * Gives the Wi-Fi tests a fake network setup. setUp turns Wi-Fi on, installs the scan results and
 * joins Home. onWifi, onMobile and offline then switch the WifiManager connection info and the
 * ConnectivityManager's active network. Each switch rewrites both services, so the Wi-Fi state and
 * the active network always agree.
 */
package app.wifi

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo

/** Wi-Fi on, three networks in range, the device on [HOME] unless told otherwise. */
object WifiShadows {
    const val HOME = "Home"
    const val HOME_BSSID = "aa:bb:cc:00:00:01"

    /**
     * The frequency is fixed at 2412 for every result, so only the SSID, BSSID, capabilities and
     * level vary.
     */
    fun scan(ssid: String, bssid: String, caps: String, level: Int): ScanResult =
        ShadowScanResult.newInstance(ssid, bssid, caps, level, 2412)

    /**
     * Home (-70) is deliberately weaker than Office (-50), which shows that the connected network
     * is ranked first regardless of signal.
     */
    val defaultResults = listOf(
        scan("Cafe", "aa:bb:cc:00:00:02", "[ESS]", -80),
        scan("Office", "aa:bb:cc:00:00:03", "[WPA2-PSK-CCMP][ESS]", -50),
        scan(HOME, HOME_BSSID, "[WPA2-PSK-CCMP][ESS]", -70)
    )

    /**
     * Each call replaces the whole scan list and joins Home again. A test that passes its own
     * results gets the same starting connection.
     */
    fun setUp(app: Application, results: List<ScanResult> = defaultResults) {
        val manager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        manager.isWifiEnabled = true
        shadowOf(manager).setScanResults(results)
        onWifi(app, HOME, HOME_BSSID)
    }

    @Suppress("DEPRECATION")
    fun onWifi(app: Application, ssid: String, bssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(info).setBSSID(bssid)
        shadowOf(info).setNetworkId(1)
        shadowOf(info).setRssi(-60)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
        active(app, ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * The connection info is set to network id -1 to drop the Wi-Fi link, and the cellular network
     * becomes active.
     */
    fun onMobile(app: Application) {
        disconnectWifi(app)
        active(app, ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    /**
     * The Wi-Fi link is dropped and the active NetworkInfo is set to null, so there is no active
     * network at all.
     */
    fun offline(app: Application) {
        disconnectWifi(app)
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    private fun disconnectWifi(app: Application) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setNetworkId(-1)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    @Suppress("DEPRECATION")
    private fun active(app: Application, type: Int, transport: Int) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        )
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}
