/*
 * Each read goes to the system services through AppHolder.application at call time, and any
 * exception becomes null, false or an empty list. refreshScanResults is the only writer of the
 * published list. refreshCurrentNetwork reuses that list to update currentNetwork without
 * publishing. startScan only asks for a scan; SCAN_RESULTS_AVAILABLE_ACTION, one of the actions
 * registerScanReceiver listens for, marks when refreshScanResults has new results to read.
 */
package app.wifi.scan2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import activity.lifecycle.PublicLiveData
import androidx.lifecycle.LiveData
import app.core.AppHolder
import app.device.monitor.LogUtils
import app.wifi.model.ConnectionState
import app.wifi.model.SecurityType
import app.wifi.model.WifiNetwork
import app.wifi.scan.WifiScanHelper

/**
 * The device's Wi-Fi and connection state, and the last scan as a list ordered by
 * WifiScanHelper.collectScanResults: the connected network first, then saved, open, the rest by
 * signal. The companion forwards to [instance].
 */
class WifiScanner private constructor() {

    /**
     * getScanResults and refreshCurrentNetwork treat a null storedValue as meaning no list has
     * been made yet.
     */
    private val scanResultsCache = PublicLiveData<List<WifiNetwork>>()

    /** The connected Wi-Fi network as of the last refresh, or null. */
    @Volatile
    var currentNetwork: WifiNetwork? = null
        private set

    private val context: Context
        get() = AppHolder.application

    /**
     * Looked up anew on each access, from the application context, so no service reference is
     * held.
     */
    private val wifiManager: WifiManager
        get() = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val connectionState: ConnectionState
        /**
         * Without the JvmName, the getter would compile to getConnectionState() and clash with the
         * function of that name.
         */
        @JvmName("connectionState") get() = getConnectionState()

    /** Wi-Fi when the active network is Wi-Fi, data when it is mobile, else neither. */
    fun getConnectionState(): ConnectionState {
        val info = try {
            connectivityManager.activeNetworkInfo
        } catch (e: Exception) {
            null
        }
        // A connected Ethernet network, for example, gives OtherOrNoConnected, and so does a Wi-Fi
        // network that is still connecting.
        if (info == null || !info.isConnected) return ConnectionState.OtherOrNoConnected
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> ConnectionState.WifiConnected
            ConnectivityManager.TYPE_MOBILE -> ConnectionState.DataConnected
            else -> ConnectionState.OtherOrNoConnected
        }
    }

    /** Some network is connected. */
    fun isConnected(): Boolean = try {
        connectivityManager.activeNetworkInfo?.isConnected == true
    } catch (e: Exception) {
        false
    }

    /** The active network is connected and, where the system tells, reaches the internet. */
    fun isNetworkAvailable(): Boolean {
        if (!isConnected()) return false
        // Before Android 6 there is no validation flag, so being connected is taken as available;
        // missing capabilities are treated the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val caps = try {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        } catch (e: Exception) {
            null
        } ?: return true
        // VALIDATED is set once the system has checked that the network reaches the internet; a
        // network behind a sign-in page lacks it.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    fun isWifiEnabled(): Boolean = try {
        wifiManager.isWifiEnabled
    } catch (e: Exception) {
        false
    }

    @Suppress("DEPRECATION")
    fun enableWifi() {
        try {
            // The result is ignored; whether Wi-Fi came on shows only in isWifiEnabled or in the
            // state broadcast.
            wifiManager.isWifiEnabled = true
        } catch (e: Exception) {
            LogUtils.debug(TAG, "enableWifi: $e")
        }
    }

    @Suppress("DEPRECATION")
    fun startScan() {
        try {
            // Only asks for a scan; the results come later, and refreshScanResults must run to
            // read them.
            wifiManager.startScan()
        } catch (e: Exception) {
            LogUtils.debug(TAG, "startScan: $e")
        }
    }

    fun getScanResultsCache(): LiveData<List<WifiNetwork>> = scanResultsCache

    /** The last list, or a fresh one when none was made yet. */
    fun getScanResults(): List<WifiNetwork> = scanResultsCache.storedValue ?: refreshScanResults()

    /**
     * Reads the system's scan results into a new ordered list, marks the connected network,
     * updates [currentNetwork] and publishes the list.
     */
    fun refreshScanResults(): List<WifiNetwork> {
        val results: List<ScanResult> = try {
            // A null or failing result list gives an empty list, which is still published.
            wifiManager.scanResults ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        val list = ArrayList<WifiNetwork>()
        val info = connectedWifiInfo()
        WifiScanHelper.collectScanResults(info, results, list)
        currentNetwork = info?.let { WifiScanHelper.getConnectedWifi(it, list) }
        // Off Wi-Fi, every flag is cleared so that no entry stays marked as connected from an
        // earlier refresh.
        if (info == null) list.forEach { it.currNetwork = false }
        scanResultsCache.dispatchValue(list)
        return list
    }

    /** The connected Wi-Fi network with its link details, or null when not on Wi-Fi. */
    fun refreshCurrentNetwork(): WifiNetwork? {
        // With no list yet, the first one is made; it takes the security from the scan.
        val cached = scanResultsCache.storedValue ?: return refreshScanResults().let { currentNetwork }
        val info = connectedWifiInfo()
        // A shallow copy: the list is new, but its WifiNetwork objects are the published ones, and
        // nothing is dispatched.
        val list = ArrayList(cached)
        currentNetwork = info?.let { WifiScanHelper.getConnectedWifi(it, list) }
        return currentNetwork
    }

    @Suppress("DEPRECATION")
    private fun connectedWifiInfo() = try {
        if (getConnectionState() == ConnectionState.WifiConnected) {
            // Kept only when the info names a network, by id or by BSSID; otherwise null, just as
            // when off Wi-Fi.
            wifiManager.connectionInfo?.takeIf { it.networkId != -1 || !it.bssid.isNullOrEmpty() }
        } else null
    } catch (e: Exception) {
        null
    }

    /** 0 (none or unknown) to 4 (strong), on the platform's scale from -100 to -55 dBm. */
    fun getSignalLevel(network: WifiNetwork): Int {
        val rssi = network.rssi
        return when {
            // rssi 0, the WifiNetwork default, and anything at or below -100 give 0. For -70: (30
            // * 4) / 45 = 2; for -56: 176 / 45 = 3; only -55 and above reach 4.
            rssi >= 0 || rssi <= MIN_RSSI -> 0
            rssi >= MAX_RSSI -> 4
            else -> (rssi - MIN_RSSI) * 4 / (MAX_RSSI - MIN_RSSI)
        }
    }

    /** An open network: no password needed. */
    fun isEssNetwork(network: WifiNetwork): Boolean = network.securityMode == SecurityType.ESS.label

    /** Scan, Wi-Fi and connectivity broadcasts go to [receiver]. */
    fun registerScanReceiver(receiver: BroadcastReceiver) {
        val filter = IntentFilter().apply {
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            @Suppress("DEPRECATION")
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        // Registered on the application context, so the receiver is not tied to the lifetime of
        // any Activity that asked for it.
        context.registerReceiver(receiver, filter)
    }

    companion object {
        private const val TAG = "WifiScanner"
        private const val MIN_RSSI = -100
        private const val MAX_RSSI = -55

        /**
         * The single instance; the private constructor keeps any other from being made.
         */
        @JvmField
        val instance = WifiScanner()

        /**
         * Also renamed, so that its getter does not clash with the companion's
         * getConnectionState().
         */
        val connectionState: ConnectionState
            @JvmName("connectionState") get() = instance.getConnectionState()

        val currentNetwork: WifiNetwork?
            get() = instance.currentNetwork

        fun getConnectionState(): ConnectionState = instance.getConnectionState()

        fun getSignalLevel(network: WifiNetwork): Int = instance.getSignalLevel(network)

        fun isEssNetwork(network: WifiNetwork): Boolean = instance.isEssNetwork(network)

        fun registerScanReceiver(receiver: BroadcastReceiver) = instance.registerScanReceiver(receiver)
    }
}
