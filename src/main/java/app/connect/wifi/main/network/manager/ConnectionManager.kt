/*
 * Gives the Connect tab one object for network state. It registers and unregisters connectivity
 * callbacks with the system and delegates everything else to the shared WifiScanner. The
 * NetworkRequest has no criteria, so the callback hears about any network. Failures in register or
 * unregister are printed and swallowed, so callers never see an error. Current SSID, BSSID and
 * password each ask the scanner to refresh the current network on every call.
 */
package app.connect.wifi.main.network.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.core.AppHolder
import app.wifi.model.ConnectionState
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner

/**
 * The Connect tab's view of the network: system network callbacks, delivered on the main thread,
 * and the state held by WifiScanner.
 */
class ConnectionManager {
    private val scanner = WifiScanner.instance

    /**
     * Looked up on every access through the application context, so no activity context is held.
     */
    private val connectivityManager: ConnectivityManager
        get() = AppHolder.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun registerNetworkCallback(callback: ConnectivityManager.NetworkCallback) {
        val request = NetworkRequest.Builder().build()
        try {
            // Only API 26 and later offer the overload that takes a Handler. Below that, the
            // system picks the delivery thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connectivityManager.registerNetworkCallback(request, callback, Handler(Looper.getMainLooper()))
            } else {
                connectivityManager.registerNetworkCallback(request, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregisterNetworkCallback(callback: ConnectivityManager.NetworkCallback) {
        try {
            connectivityManager.unregisterNetworkCallback(callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getConnectionState(): ConnectionState = scanner.getConnectionState()

    fun hasScanResults(): Boolean = getScanResults().isNotEmpty()

    /** The active network's detailed state (NetworkInfo.DetailedState ordinal), -1 with none. */
    @Suppress("DEPRECATION")
    fun getConnectionCode(): Int = try {
        connectivityManager.activeNetworkInfo?.detailedState?.ordinal ?: -1
    } catch (e: Exception) {
        -1
    }

    /**
     * Each call refreshes the current network, so an SSID read followed by a BSSID read may
     * describe different networks if the connection changes in between.
     */
    fun getCurrentSsid(): String = scanner.refreshCurrentNetwork()?.ssid ?: ""

    fun getCurrentBssid(): String = scanner.refreshCurrentNetwork()?.bssid ?: ""

    /** The saved password of the connected network, "" when none is saved. */
    fun getCurrentPassword(): String {
        val current = scanner.refreshCurrentNetwork() ?: return ""
        // The current network is matched against scan results with equals. With no match, or a
        // match without a password, the result is "".
        return getScanResults().firstOrNull { it == current }?.password ?: ""
    }

    fun getScanResults(): List<WifiNetwork> = scanner.getScanResults()

    fun isWifiEnabled(): Boolean = scanner.isWifiEnabled()

    fun enableWifi() = scanner.enableWifi()

    fun startScan() = scanner.startScan()
}
