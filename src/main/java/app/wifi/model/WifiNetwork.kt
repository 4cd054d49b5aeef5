/*
 * Identity fields are vals and the changing details are vars, so an entry can be updated in place
 * without changing how it compares.
 */
package app.wifi.model

import java.io.Serializable

/**
 * One Wi-Fi network as listed and connected. Two instances are the same network when SSID and
 * BSSID match; password, signal, address and the current flag do not count.
 */
data class WifiNetwork(
    val ssid: String = "",
    val bssid: String = "",
    var password: String = "",
    val securityMode: String = "",
    var rssi: Int = 0,
    val capabilities: String = "",
    var linkSpeed: Int = 0,
    var ipAddress: Int = 0,
    var macAddress: String = "",
    val netId: Int = -1,
    var currNetwork: Boolean = false
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WifiNetwork) return false
        return ssid == other.ssid && bssid.equals(other.bssid, true)
    }

    /**
     * BSSID is lowercased to match the case-blind equals: "AA:BB" and "aa:bb" give equal instances
     * and equal hashes.
     */
    override fun hashCode(): Int = 31 * ssid.hashCode() + bssid.lowercase().hashCode()
}
