/*
 * Every broadcast with an action makes WifiScanner refresh its scan results. Any action other than
 * scan results available also tells the NetworkListener observers that the network changed. A null
 * intent or action is ignored.
 */
package com.zennora.connect.sq.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import app.device.monitor.LogUtils
import app.wifi.lib.core.event.NetworkListener
import app.wifi.scan2.WifiScanner

/**
 * Registered at app start for scan, Wi-Fi and connectivity broadcasts: refreshes the scan list and
 * current network, and tells the NetworkListeners of state changes.
 */
class GlobalWifiReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        LogUtils.debug("GlobalWifiReceiver", "onReceive: $action")
        WifiScanner.instance.refreshScanResults()
        if (action != WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
            NetworkListener.notifyNetworkChanged()
        }
    }
}
