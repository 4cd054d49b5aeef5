package app.wifi.model

/** What the Connect tab shows. */
enum class ScanState {
    /** On Wi-Fi. */
    Connected,
    /** Mobile data, the scan found networks. */
    ResultsNotEmpty,
    /** Mobile data, the scan found none. */
    ResultsEmpty,
    /** Wi-Fi on but no connection. */
    WifiNoNetwork,
    /** Wi-Fi off and no connection. */
    NoNetwork
}
