/*
 * App-wide startup calls, static for Java callers: init primes the Wi-Fi scanner and start
 * registers the lock-screen receiver.
 */
package com.zennora.connect.sq.business

import app.core.AppHolder
import app.wifi.scan2.WifiScanner
import screenlock.ui.ScreenLockManager

/** Starts the app-wide parts that no screen starts. */
object BusinessUtils {

    /** The Wi-Fi list and current network as they are at start, for the first readers. */
    @JvmStatic
    fun init() {
        WifiScanner.instance.refreshScanResults()
    }

    /** The lock screen, which follows screen on/off and charging. */
    @JvmStatic
    fun start() {
        // Registered on the application, so the receiver is tied to no activity.
        ScreenLockManager.getInstance().registerReceiver(AppHolder.application)
    }
}
