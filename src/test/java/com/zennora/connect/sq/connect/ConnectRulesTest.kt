/*
 * Exercises the two view models behind the connect screens directly, without any activity.
 * HomeConnectViewModel maps the shadowed Wi-Fi state to a ScanState after refreshAll or
 * refreshConnectState. ConnectingViewModel publishes its progress as numbers through
 * connectStep(): 0 to 3 for the steps, then 100 on success or -100 on cancel. The tests observe
 * that LiveData forever, so every value is recorded without a lifecycle owner.
 */
package com.zennora.connect.sq.connect

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import app.core.AppHolder
import app.wifi.WifiShadows
import app.wifi.lib.core.event.NetworkListener
import app.wifi.model.ScanState
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.connecting.ConnectingViewModel
import com.zennora.connect.sq.home.viewmodel.HomeConnectViewModel
import com.zennora.connect.sq.wifi.db.WifiDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.time.Duration

/** Rules under the Connect screens: tab state names and metrics, the four connect steps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectRulesTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppHolder.application = app
        AppHolder.context = app
        WifiShadows.setUp(app)
        WifiScanner.instance.refreshScanResults()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun tabStatesAndMetricsFollowTheConnection() {
        val vm = HomeConnectViewModel()
        vm.refreshAll()
        assertEquals(ScanState.Connected, vm.uiStateLiveData.value)
        // security, speed-up and stability, not SSID/BSSID/password
        val info = vm.getNetworkInfo()
        // The first field is "安全" (secure); the other two are percentages.
        assertEquals("安全", info.first)
        assertTrue(info.second.endsWith("%") && info.third.endsWith("%"))

        // Connected but offline gives WifiNoNetwork; with Wi-Fi also switched off the state
        // becomes NoNetwork.
        WifiShadows.offline(app)
        vm.refreshConnectState()
        assertEquals(ScanState.WifiNoNetwork, vm.uiStateLiveData.value)
        @Suppress("DEPRECATION")
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        vm.refreshConnectState()
        assertEquals(ScanState.NoNetwork, vm.uiStateLiveData.value)
    }

    @Test
    fun connectRunsFourStepsAndSavesTheNetwork() {
        val office = WifiScanner.instance.getScanResults().first { it.ssid == "Office" }
        val vm = ConnectingViewModel()
        val seen = ArrayList<Int>()
        vm.connectStep().observeForever { seen.add(it) }
        // The bound network carries the password that is saved on success.
        vm.bindWifiInfo(office.copy(password = "secret"))
        vm.startConnect()
        idle(600)
        // After 600 ms the attempt is still waiting for the network.
        assertTrue(vm.isConnecting())

        WifiShadows.onWifi(app, "Office", office.bssid)
        @Suppress("DEPRECATION")
        shadowOf((app.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo)
            .setInetAddress(InetAddress.getByName("192.168.1.20"))
        // The shadow now reports Office with an address, which lets the remaining steps and the
        // finish arrive.
        NetworkListener.notifyNetworkChanged()
        idle(2000)

        assertEquals(listOf(0, 1, 2, 3, 100), seen)
        // Every step is marked done, connecting is cleared, and the network is saved by its BSSID
        // with its password.
        assertTrue(vm.steps().all { it.isDone })
        assertFalse(vm.isConnecting())
        val saved = WifiDatabase.getInstance().getWifiDao().getAll().single { it.bssid == office.bssid }
        assertEquals("secret", saved.password)
    }

    @Test
    fun cancelStopsTheStepsWithInterrupted() {
        val vm = ConnectingViewModel()
        val seen = ArrayList<Int>()
        vm.connectStep().observeForever { seen.add(it) }
        vm.bindWifiInfo(WifiScanner.instance.getScanResults().first { it.ssid == "Office" })
        vm.startConnect()
        idle(600)
        // Cancelled after step 0; idling 30 s shows that no later step arrives, only -100.
        vm.cancelConnect()
        idle(30000)
        assertEquals(listOf(0, -100), seen)
    }
}
