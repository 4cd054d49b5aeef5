/*
 * getConnectionState maps any network that is neither Wi-Fi nor mobile, or no network at all, to
 * OtherOrNoConnected.
 */
package app.wifi.model

/** What carries the device's traffic now. */
enum class ConnectionState {
    WifiConnected,
    DataConnected,
    OtherOrNoConnected
}
