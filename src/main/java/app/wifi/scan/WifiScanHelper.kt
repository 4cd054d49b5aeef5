/*
 * Builds an ordered Wi-Fi list from raw scan results and the networks saved in WifiDatabase, and
 * fills in details of the connected network. collectScanResults turns each ScanResult into a
 * WifiNetwork, takes its security label from parseSecurityType and stored passwords from
 * applySavedInfo, and puts connected, saved and open networks ahead of the secured rest. Those
 * remaining networks are sorted through the shared cache using two comparators. getConnectedWifi
 * marks the connected entry in such a list and builds a separate WifiNetwork for it from WifiInfo,
 * with getWlanMac supplying the MAC.
 */
package app.wifi.scan

import android.annotation.SuppressLint
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.os.Build
import android.text.TextUtils
import app.device.monitor.LogUtils
import app.wifi.db.WifiEntity
import app.wifi.model.SecurityType
import app.wifi.model.WifiNetwork
import com.zennora.connect.sq.wifi.db.WifiDatabase
import java.net.NetworkInterface
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

object WifiScanHelper {

    /**
     * Scratch list for secured networks that are neither saved nor connected; it is held on the
     * object between calls.
     */
    private val cache = arrayListOf<WifiNetwork>()

    /**
     * The lock guards the shared cache. Results are appended to networks, which is not
     * cleared here, in this order: the connected network, saved networks, open networks, then the
     * rest sorted. An empty scanResults appends nothing.
     */
    @Synchronized
    fun collectScanResults(
        info: WifiInfo?, scanResults: List<ScanResult>,
        networks: ArrayList<WifiNetwork>
    ) {
        // Cleared even when scanResults is empty, so entries from an earlier call never reach
        // networks.
        cache.clear()
        if (scanResults.isNotEmpty()) {
            LogUtils.debug("WifiUtils", "scanResults->size:${scanResults.size}")
            scanResults.forEach {
                LogUtils.debug("WifiUtils", "搜索到的wifi信息：ssid:${it.SSID},bssid:${it.BSSID}" +
                        "level:${it.level}")
            }
            // Saved networks are read once and reused for every result and every sort key. The
            // sort passes a copy so that computing a key leaves each entry's password untouched.
            val wifiEntityList = WifiDatabase.getInstance().getWifiDao().getAll()
            scanResults.forEach {
                // Results with no BSSID are never shown; a hidden network (no SSID) is listed.
                if (it.BSSID.isNullOrEmpty()) {
                    LogUtils.debug(
                        "WifiUtils", "被过滤的wifi信息：ssid:${it.SSID},bssid:{${it.BSSID}}"
                    )
                    return@forEach
                }
                // The security label comes from the first capability group only, and the scan
                // level becomes the entry's rssi.
                val network = WifiNetwork(
                    it.SSID, it.BSSID, "", parseSecurityType(it).label, it.level, it.capabilities
                )
                // On a match the stored password has already been copied into network before it is
                // added.
                if (applySavedInfo(network, wifiEntityList)) {
                    //当前连接的wifi
                    if (info?.ssid != null &&
                        info.bssid != null &&
                        info.ssid.trim('"').equals(network.ssid, true) &&
                        info.bssid.equals(network.bssid, true)
                    ) {
                        // Reached only when the quoted SSID from WifiInfo, trimmed of '"', and the
                        // BSSID both match ignoring case; for example "\"Home\"" matches an entry
                        // named "home".
                        network.currNetwork = true
                    }
                    networks.add(network)
                    return@forEach
                }
                //当前连接的wifi
                if (info?.ssid != null &&
                    info.bssid != null &&
                    info.ssid.trim('"').equals(network.ssid, true) &&
                    info.bssid.equals(network.bssid, true)
                ) {
                    // A connected network that is not saved is added whatever its security, so it
                    // never goes into the cache.
                    networks.add(network)
                    return@forEach
                }
                //开放wifi优先排前面
                if (network.securityMode == SecurityType.ESS.label) {
                    // Open networks go straight into networks, and every other remaining result
                    // waits in cache for sorting.
                    networks.add(network)
                } else cache.add(network)
            }
            // Entries were added in scan order; the stable sort puts the connected one first, then
            // saved, then open ones, each group keeping scan order.
            networks.sortBy {
                //当前连接的wifi
                if (info?.ssid != null &&
                    info.bssid != null &&
                    info.ssid.trim('"').equals(it.ssid, true) &&
                    info.bssid.equals(it.bssid, true)
                ) 0 else if (applySavedInfo(it.copy(), wifiEntityList)) 1 else 2
            }
            //排序wifi相关名称
            Collections.sort(cache, SsidComparator)
            //排序wifi信号
            Collections.sort(cache, SignalComparator)
            // Collections.sort is stable, so sorting by SSID and then by signal orders by signal
            // with SSID breaking ties: (-40 "B"), (-40 "A"), (-70 "C") become A, B, C.
            cache.forEach { networks.add(it) }
            LogUtils.debug("WifiUtils", "networks->size:${networks.size}")
            networks.forEach {
                LogUtils.debug("WifiUtils", "最终结果：ssid:${it.ssid},bssid:${it.bssid},level:${it.rssi}")
            }
        }
    }

    private object SsidComparator : Comparator<WifiNetwork> {
        override fun compare(left: WifiNetwork?, right: WifiNetwork?): Int {
            // A null left always sorts first, and a null right SSID compares as empty. compareTo
            // is case-sensitive, so "Zeta" sorts before "alpha".
            val leftSsid = left?.ssid ?: return -1
            val rightSsid = right?.ssid ?: ""
            return leftSsid.compareTo(rightSsid)
        }
    }

    private object SignalComparator : Comparator<WifiNetwork> {
        override fun compare(left: WifiNetwork?, right: WifiNetwork?): Int {
            // Orders by absolute RSSI, smaller first, so -45 dBm comes before -60 dBm because 45 -
            // 60 < 0 gives -1. A null counts as 0.
            val leftLevel = Math.abs(left?.rssi ?: 0)
            val rightLevel = Math.abs(right?.rssi ?: 0)
            val i = leftLevel - rightLevel
            return when {
                i > 0 -> 1
                i == 0 -> 0
                i < 0 -> -1
                else -> -1
            }
        }
    }

    @SuppressLint("HardwareIds")
    fun getWlanMac(info: WifiInfo): String {
        // This WifiInfo value is returned unchanged below API 23 or when no wlan0 interface
        // exists.
        var macAddress = info.macAddress
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                val all: List<NetworkInterface> =
                    Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    if (!nif.name.equals("wlan0", ignoreCase = true)) {
                        continue
                    }
                    val macBytes = nif.hardwareAddress
                    if (macBytes == null) {
                        return ""
                    }
                    val macBuilder = StringBuilder()
                    for (b in macBytes) {
                        // %02X prints a Byte unsigned in two hex digits, so 0x0A gives "0A:" and
                        // -85 gives "AB:"; the trailing colon is removed after the loop.
                        macBuilder.append(String.format("%02X:", b))
                    }
                    if (macBuilder.isNotEmpty()) {
                        macBuilder.deleteCharAt(macBuilder.length - 1)
                    }
                    macAddress = macBuilder.toString()
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
                // Any exception while listing interfaces replaces the result with this fixed
                // string.
                macAddress = "02:00:00:00:00:00"
            }
        }
        return macAddress
    }

    fun parseSecurityType(scanResult: ScanResult): SecurityType {
        // Some devices report an open network with empty capabilities.
        val capabilities = scanResult.capabilities.ifEmpty { "[ESS]" }
        // Only the first bracket group is read. "[WPA2-PSK-CCMP][ESS]" gives "WPA2-PSK-CCMP", then
        // the head "WPA2". A string without "]" is read whole.
        val end = capabilities.indexOf("]")
        val capsFirst = if (end < 1) capabilities.trimStart('[') else capabilities.substring(1, end)
        val headCapItem = capsFirst.split("-")[0]
        // WPA2 is tested before WPA because "WPA2" also contains "WPA". "[WEP][ESS]" gives WEP,
        // and "[]" gives an empty head and OTHER.
        return when {
            headCapItem.contains("WPA2") -> SecurityType.WPA2
            headCapItem.contains("WPA") -> SecurityType.WPA
            headCapItem.contains("WEP") -> SecurityType.WEP
            headCapItem.contains("ESS") -> SecurityType.ESS
            else -> SecurityType.OTHER
        }
    }

    fun parseSecuritySummary(capabilities: String): String? {
        if (TextUtils.isEmpty(capabilities)) return null
        // Expects the string to be wrapped in brackets, drops the first and last characters, then
        // splits the rest on "][" into groups.
        val caps = capabilities.substring(1, capabilities.length - 1)
        val split = caps.split("][")
        var securityDesc = ""
        for (item in split) {
            val headCapItem = item.split("-")[0]
            // Only heads containing WPA, ESS or WEP are kept, as written, each followed by "/";
            // "[WPA2-PSK-CCMP][ESS]" gives "WPA2/ESS".
            when {
                headCapItem.contains("WPA") -> {
                    securityDesc += "$headCapItem/"
                }
                headCapItem.contains("WPA2") -> {
                    securityDesc += "$headCapItem/"
                }
                headCapItem.contains("ESS") -> {
                    securityDesc += "$headCapItem/"
                }
                headCapItem.contains("WEP") -> {
                    securityDesc += "$headCapItem/"
                }
            }
        }
        return if (!TextUtils.isEmpty(securityDesc)) {
            // Drops the trailing "/". Returns null when no group matched, for example "[WPS]".
            securityDesc.substring(0, securityDesc.length - 1)
        } else null
    }

    fun applySavedInfo(network: WifiNetwork, wifiEntityList: List<WifiEntity>?): Boolean {
        // A null list matches nothing and returns false.
        var matched = false
        wifiEntityList?.forEach { wifiEntity ->
            if (network.ssid == wifiEntity.ssid && network.bssid == wifiEntity.bssid) {
                // A match needs the exact, case-sensitive SSID and BSSID; if several entries
                // match, the last one's password is kept.
                network.password = wifiEntity.password
                matched = true
            }
        }
        return matched
    }

    fun getConnectedWifi(info: WifiInfo?, networks: ArrayList<WifiNetwork>): WifiNetwork? {
        // Without both an SSID and a BSSID there is nothing to match, so null is returned and
        // networks is left unchanged.
        if (info?.ssid == null || info.bssid == null) return null
        var securityMode = ""
        var capabilities = ""
        networks.forEach {
            // Every entry is visited. Matches get the IP, MAC, link speed and RSSI from WifiInfo
            // and are marked current, while all others are unmarked. The last match supplies
            // securityMode and capabilities, which stay empty if nothing matches.
            if (info.ssid.trim('"').equals(it.ssid, true) && info.bssid.equals(it.bssid, true)) {
                securityMode = it.securityMode
                capabilities = it.capabilities
                it.ipAddress = info.ipAddress
                it.macAddress = getWlanMac(info)
                it.linkSpeed = info.linkSpeed
                it.rssi = info.rssi
                it.currNetwork = true
            } else it.currNetwork = false
        }
        // Returns a new object apart from the list entries; an SSID of "<unknown ssid>" is given a
        // fixed display name instead.
        return WifiNetwork(
            ssid = if (info.ssid == "<unknown ssid>") "未知网络名称"
            else try {
                // Drops the first and last characters to remove the quotes, so "\"Home\"" gives
                // "Home". A one-character SSID makes substring throw, and the raw value is used.
                info.ssid.substring(1, info.ssid.length - 1)
            } catch (e: Exception) {
                info.ssid
            },
            bssid = info.bssid,
            password = "",
            securityMode = securityMode,
            rssi = info.rssi,
            linkSpeed = info.linkSpeed,
            ipAddress = info.ipAddress,
            macAddress = getWlanMac(info),
            netId = info.networkId,
            currNetwork = true,
            capabilities = capabilities
        )
    }
}
