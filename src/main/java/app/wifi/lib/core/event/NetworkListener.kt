/*
 * Listeners live in one static copy-on-write list. register drops any listener of the same class
 * and then appends, unregister removes by equals, and notifyNetworkChanged calls each listener in
 * order.
 */
package app.wifi.lib.core.event

import app.wifi.scan2.WifiScanner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Told on the main thread when the network changes (GlobalWifiReceiver). Registering a listener
 * replaces an earlier one of the same class, so a component that is created anew for each
 * callback (a widget provider) keeps one listener.
 */
abstract class NetworkListener {
    @JvmField
    val scanner: WifiScanner = WifiScanner.instance

    abstract fun onNetworkChanged()

    companion object {
        private val listeners = CopyOnWriteArrayList<NetworkListener>()

        @JvmStatic
        fun register(listener: NetworkListener) {
            listeners.removeAll { it.javaClass == listener.javaClass }
            listeners.add(listener)
        }

        @JvmStatic
        fun unregister(listener: NetworkListener) {
            listeners.remove(listener)
        }

        @JvmStatic
        fun notifyNetworkChanged() {
            // Iterates a snapshot, so a listener that registers or unregisters during its callback
            // does not upset the loop.
            listeners.forEach { it.onNetworkChanged() }
        }
    }
}
