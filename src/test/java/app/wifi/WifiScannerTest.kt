/*
 * Tests how WifiScanner builds and ranks its list from shadowed scan results and the saved-network
 * database. It checks that a connection made through WifiConnectHelper is saved, and it tests the
 * signal-level, security and connection-state rules. setUp resets the shadows from WifiShadows
 * before each test, so every test starts on Home with three networks in range unless it calls
 * setUp again. The scanner is a shared singleton, which is why each test sets up its own shadows
 * and saved rows.
 */
package app.wifi

import android.app.Application
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import app.core.AppHolder
import app.wifi.db.WifiEntity
import app.wifi.model.ConnectionState
import app.wifi.model.SecurityType
import app.wifi.model.WifiNetwork
import app.wifi.scan.WifiScanHelper
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.wifi.GlobalWifiReceiver
import com.zennora.connect.sq.wifi.db.WifiDatabase
import com.zennora.connect.sq.wifi.helper.WifiConnectHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WifiScannerTest {
    private lateinit var app: Application
    private val scanner = WifiScanner.instance

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppHolder.application = app
        WifiShadows.setUp(app)
    }

    @Test
    fun listsConnectedFirstThenSavedOpenAndBySignal() {
        WifiShadows.setUp(app, WifiShadows.defaultResults + listOf(
            WifiShadows.scan("Saved", "aa:bb:cc:00:00:04", "[WPA-PSK-TKIP]", -90),
            WifiShadows.scan("Weak", "aa:bb:cc:00:00:05", "[WEP]", -85)
        ))
        // Saving this network gives it a password and lifts it above networks that are merely
        // open.
        WifiDatabase.getInstance().getWifiDao().insert(WifiEntity("aa:bb:cc:00:00:04", "Saved", "pw", "WPA"))

        val list = scanner.refreshScanResults()

        // The ranking is connected first, then saved, then open, then by signal. Home is
        // connected, Saved (-90) is saved and Cafe (-80) is open. Only then come Office (-50) and
        // Weak (-85), ordered by strength. So the strong Office signal still comes after the
        // weaker open Cafe.
        assertEquals(listOf("Home", "Saved", "Cafe", "Office", "Weak"), list.map { it.ssid })
        assertTrue(list[0].currNetwork)
        assertEquals("pw", list[1].password)
        assertEquals("Home", scanner.currentNetwork?.ssid)
    }

    @Test
    fun networkConnectedThroughHelperIsSaved() {
        // The receiver must be registered before the broadcast, so that the network state change
        // reaches the scanner and the connect callback.
        WifiScanner.registerScanReceiver(GlobalWifiReceiver())
        val office = scanner.refreshScanResults().first { it.ssid == "Office" }
        var result: Boolean? = null

        WifiConnectHelper().connect(office, "secret") { result = it }
        // The device is moved to Office before the broadcast, so the state change it announces
        // matches the network being joined.
        WifiShadows.onWifi(app, "Office", office.bssid)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(true, result)
        val saved = WifiDatabase.getInstance().getWifiDao().getAll().single()
        // The security mode is saved as "WPA" for Office's WPA2 capabilities. Only this one row is
        // saved.
        assertEquals(listOf("Office", "secret", "WPA"), listOf(saved.ssid, saved.password, saved.securityMode))
    }

    @Test
    fun signalLevelRunsFromZeroToFour() {
        // Worked example: -90 gives level 0, -78 gives 1, -60 gives 3, and -55 gives 4. An rssi of
        // 0 also gives level 0, not 4.
        val levels = listOf(0, -110, -100, -90, -78, -60, -55, -30).map { WifiScanner.getSignalLevel(WifiNetwork(rssi = it)) }
        assertEquals(listOf(0, 0, 0, 0, 1, 3, 4, 4), levels)
    }

    @Test
    fun securityIsReadFromTheFirstCapabilityGroup() {
        // Only the first bracketed group is read. An empty string counts as ESS, an unclosed
        // "[WPA2-PSK-CCMP" still counts as WPA2, and SAE counts as OTHER.
        val types = listOf("[WPA2-PSK-CCMP][ESS]", "[WPA-PSK-TKIP][ESS]", "[WEP][ESS]", "[ESS]", "[SAE-CCMP][ESS]", "", "[WPA2-PSK-CCMP")
            .map { WifiScanHelper.parseSecurityType(WifiShadows.scan("x", "y", it, -50)) }
        assertEquals(listOf(SecurityType.WPA2, SecurityType.WPA, SecurityType.WEP, SecurityType.ESS, SecurityType.OTHER,
            SecurityType.ESS, SecurityType.WPA2), types)
        assertTrue(WifiScanner.isEssNetwork(WifiNetwork(securityMode = SecurityType.ESS.label)))
    }

    @Test
    fun stateFollowsTheActiveNetwork() {
        // The static connectionState and the instance getter are both read, and they must both
        // follow the shadows. Moving to mobile data also clears the current network.
        assertEquals(ConnectionState.WifiConnected, WifiScanner.connectionState)
        WifiShadows.onMobile(app)
        assertEquals(ConnectionState.DataConnected, scanner.getConnectionState())
        assertEquals(null, scanner.refreshCurrentNetwork())
        WifiShadows.offline(app)
        assertEquals(ConnectionState.OtherOrNoConnected, scanner.connectionState)
    }

    @Test
    fun sameNetworkMeansSameSsidAndBssid() {
        // Equality uses only the SSID and BSSID, and the BSSID is compared ignoring case. Signal,
        // current flag, link speed and password do not count.
        val a = WifiNetwork("Home", "aa:bb", rssi = -40, currNetwork = true, linkSpeed = 72)
        assertEquals(a, WifiNetwork("Home", "AA:BB", password = "x"))
        assertNotEquals(a, WifiNetwork("Home", "aa:cc"))
    }
}
