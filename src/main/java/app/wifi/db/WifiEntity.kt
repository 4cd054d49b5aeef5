package app.wifi.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A network the user connected to, with the password that worked. */
@Entity(tableName = "wifi_table")
data class WifiEntity(
    @PrimaryKey val bssid: String,
    val ssid: String,
    val password: String,
    val securityMode: String
)
