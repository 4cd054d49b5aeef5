/*
 * Runs one connection attempt at a time. connect adds a configuration for the network or finds an
 * existing one, enables it, and then waits for either a NetworkListener change whose current SSID
 * matches or the timeout. finish is the single exit: it clears the attempt through cancel, saves
 * the network on success and only then calls the callback. A non-null target marks an attempt in
 * progress.
 */
package com.zennora.connect.sq.wifi.helper

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import app.core.AppHolder
import app.device.monitor.LogUtils
import app.wifi.db.WifiEntity
import app.wifi.lib.core.event.NetworkListener
import app.wifi.model.SecurityType
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.wifi.db.WifiDatabase

/**
 * Connects to a network through WifiManager and reports on the main thread whether the device got
 * onto it within [TIMEOUT_MS]. A network reached this way is saved with its password in
 * wifi_table.
 */
@Suppress("DEPRECATION")
class WifiConnectHelper {
    private val handler = Handler(Looper.getMainLooper())
    private var target: WifiNetwork? = null
    private var password = ""
    private var callback: ((Boolean) -> Unit)? = null

    private val wifiManager: WifiManager
        get() = AppHolder.application.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val listener = object : NetworkListener() {
        override fun onNetworkChanged() {
            checkConnected()
        }
    }

    private val timeout = Runnable { finish(false) }

    /**
     * True from connect until finish or cancel clears the target.
     */
    fun isConnecting(): Boolean = target != null

    fun connect(network: WifiNetwork, password: String = network.password, callback: (Boolean) -> Unit) {
        // A previous attempt is dropped silently, and its callback never runs.
        cancel()
        target = network
        this.password = password
        this.callback = callback
        val netId = try {
            if (!wifiManager.isWifiEnabled) wifiManager.isWifiEnabled = true
            addOrFindNetwork(network, password)
        } catch (e: Exception) {
            LogUtils.debug(TAG, "connect: $e")
            -1
        }
        // Passing true to enableNetwork also disables the other configured networks. An early
        // failure here calls the callback at once, on the caller's thread, before connect returns.
        if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
            finish(false)
            return
        }
        wifiManager.reconnect()
        NetworkListener.register(listener)
        handler.postDelayed(timeout, TIMEOUT_MS)
        // This covers a device that is already on the network, where no further change may arrive.
        checkConnected()
    }

    /** Stops waiting; the callback is not called. */
    fun cancel() {
        handler.removeCallbacks(timeout)
        NetworkListener.unregister(listener)
        target = null
        callback = null
    }

    fun disconnect() {
        try {
            wifiManager.disconnect()
        } catch (e: Exception) {
            LogUtils.debug(TAG, "disconnect: $e")
        }
    }

    private fun addOrFindNetwork(network: WifiNetwork, password: String): Int {
        val netId = wifiManager.addNetwork(buildConfig(network, password))
        // When addNetwork refuses, a configured network with the same quoted SSID is used instead.
        // If none exists the result is -1, which connect treats as failure.
        if (netId != -1) return netId
        val quoted = "\"${network.ssid}\""
        return wifiManager.configuredNetworks?.firstOrNull { it.SSID == quoted }?.networkId ?: -1
    }

    private fun buildConfig(network: WifiNetwork, password: String) = WifiConfiguration().apply {
        SSID = "\"${network.ssid}\""
        when {
            network.securityMode == SecurityType.ESS.label -> {
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            network.securityMode == SecurityType.WEP.label -> {
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                // 10, 26 or 58 hex digits are a raw key, anything else an ASCII one
                wepKeys[0] = if (password.length in setOf(10, 26, 58) && password.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) {
                    // Example: 0123456789 is 10 hex digits and stays bare, while secret is stored
                    // wrapped in double quotes.
                    password
                } else "\"$password\""
                wepTxKeyIndex = 0
            }
            else -> {
                // Every other mode, including a label that matches none of the above, is set up as
                // WPA-PSK with the quoted password.
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                preSharedKey = "\"$password\""
            }
        }
    }

    private fun checkConnected() {
        // A change that arrives after finish or cancel finds no target and does nothing. A null
        // current network waits for the next change or the timeout.
        val network = target ?: return
        val current = WifiScanner.instance.refreshCurrentNetwork() ?: return
        // Matching is on SSID only, so any access point with that name counts.
        if (current.ssid == network.ssid) finish(true)
    }

    private fun finish(success: Boolean) {
        val network = target
        val cb = callback
        cancel()
        if (success && network != null) save(network)
        // The callback runs after cancel has cleared the state, so a connect started from inside
        // it begins cleanly.
        cb?.invoke(success)
    }

    private fun save(network: WifiNetwork) {
        try {
            // This stores the password the attempt used, which may differ from network.password.
            // It copies that password onto the network only when the insert did not throw.
            WifiDatabase.getInstance().getWifiDao()
                .insert(WifiEntity(network.bssid, network.ssid, password, network.securityMode))
            network.password = password
        } catch (e: Exception) {
            LogUtils.debug(TAG, "save: $e")
        }
    }

    companion object {
        private const val TAG = "WifiConnectHelper"
        /**
         * Example: if no matching SSID is seen within 20 000 ms, the attempt ends with
         * callback(false).
         */
        private const val TIMEOUT_MS = 20_000L
    }
}
