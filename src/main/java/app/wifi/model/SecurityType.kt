/*
 * WPA2 and WPA share the label WPA, so code comparing labels cannot tell those two apart.
 */
package app.wifi.model

/**
 * Security of a network, read from the first group of ScanResult.capabilities. The label is what
 * WifiNetwork.securityMode holds and what a Wi-Fi QR code carries in its T: field.
 */
enum class SecurityType(val label: String) {
    WPA2("WPA"),
    WPA("WPA"),
    WEP("WEP"),
    ESS("nopass"),
    OTHER("OTHER")
}
