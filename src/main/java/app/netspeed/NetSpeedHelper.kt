/*
 * Measures download throughput by running a time-limited download through one shared
 * SpeedTestSocket, and counts other hosts on the local /24 network by pinging them. Both download
 * methods check connectivity through WifiScanner, launch on the IO dispatcher and replace the
 * socket's listener. On a library error they retry once with fallbackUrl. Rates arrive as bits per
 * second and are turned into text by toSpeedPair or formatByteSize. The device scan keeps its
 * state in running, jobs and reachableIps, and a scan requested while running is true returns
 * without calling back.
 */
package app.netspeed

import app.wifi.scan2.WifiScanner
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.text.DecimalFormat

class NetSpeedHelper {

    /**
     * True from the start of getSharedDeviceCount until its callback has run; it is reset on the
     * invalid-address path too.
     */
    var running = false
    /**
     * One socket shared by both download methods and stop, so starting one test replaces the
     * listener of any test already on it.
     */
    private val speedTester = SpeedTestSocket()// 下载测速相关

    private val jobs = arrayListOf<Deferred<Int>>()
    /**
     * The same list object is handed to the scan callback and is cleared when the next scan
     * starts.
     */
    private val reachableIps = arrayListOf<String>()

    /**
     * 获取下载网速
     */
    fun getDownloadSpeed(
        viewModelScope: CoroutineScope,
        downloadUrl: String,
        onCompletion: (BigDecimal, Pair<String, String>) -> Unit,
        onProgress: (Float, BigDecimal) -> Unit,
        onError: (String) -> Unit
    ): Boolean {
        // When the device is offline this returns false at once and none of the callbacks is ever
        // called.
        val connected = WifiScanner.instance.isConnected()
                && WifiScanner.instance.isNetworkAvailable()
        if (!connected) return false
        viewModelScope.launch(Dispatchers.IO) {
            // Ten-second socket timeout; the download itself is limited to 10,000 ms by the second
            // argument of startFixedDownload below.
            speedTester.setSocketTimeout(1000 * 10)
            // A retry reuses the socket, so the earlier listener goes first
            speedTester.clearListeners()
            speedTester.addSpeedTestListener(object : ISpeedTestListener {

                override fun onProgress(percent: Float, report: SpeedTestReport?) {
                    // A missing report is passed on as a rate of zero rather than as null.
                    onProgress(percent, report?.transferRateBit ?: BigDecimal.ZERO)
                }

                override fun onCompletion(report: SpeedTestReport?) {
                    val bit = report?.transferRateBit ?: BigDecimal.ZERO
                    onCompletion(bit, toSpeedPair(bit))
                }

                override fun onError(errorReport: SpeedTestError?, reportError: String) {
                    // The retry passes fallbackUrl as downloadUrl, so a failure on the fallback
                    // address reports the error and stops instead of retrying again.
                    if (downloadUrl == fallbackUrl) {
                        try {
                            onError(reportError)
                            speedTester.forceStopTask()
                        } catch (e: Exception) {
                        }
                        return
                    }
                    try {
                        // The retry clears this listener and launches a new download; the caller's
                        // onError still runs for the first failure.
                        getDownloadSpeed(viewModelScope, fallbackUrl,
                            onCompletion, onProgress, onError)
                        onError(reportError)
                    } catch (e: Exception) {
                    }
                }

            })
            try {
                speedTester.startFixedDownload(downloadUrl, 1000 * 10)
            } catch (e: Exception) {
                onError(e.toString())
            }
        }
        return true
    }

    /**
     * Returns ("0", "0") for a zero rate. For example, 8,388,608 bit/s divided by 8192 gives 1024,
     * then 1024 / 128 gives "8.00" and 1024 / 112 gives "9.14".
     */
    private fun toSpeedPair(bitSpeed: BigDecimal): Pair<String, String> {
        val df = DecimalFormat("0.00")
        if (bitSpeed.toDouble() == 0.0) return Pair("0", "0")
        val kiloByteSpeed = bitSpeed.toDouble() / 8192
        val downloadSpeed = df.format(kiloByteSpeed / 128)
        val uploadSpeed = df.format(kiloByteSpeed / 112)
        return Pair(downloadSpeed, uploadSpeed)
    }

    /**
     * Stops whatever download either method started on the shared socket.
     */
    fun stop() {
        speedTester.forceStopTask()
    }


    /**
     * 获取下载网速
     */
    fun getDownloadSpeedCoroutine(
        coroutineScope: CoroutineScope,
        downloadUrl: String = defaultUrl,
        onCompletion: (String) -> Unit,
        onProgress: (Float, Long) -> Unit,
        onError: (String) -> Unit
    ): Boolean {
        val connected = WifiScanner.instance.isConnected()
                && WifiScanner.instance.isNetworkAvailable()
        if (!connected) return false
        coroutineScope.launch(Dispatchers.IO) {
            speedTester.setSocketTimeout(1000 * 10)
            // A retry reuses the socket, so the earlier listener goes first
            speedTester.clearListeners()
            speedTester.addSpeedTestListener(object : ISpeedTestListener {

                override fun onProgress(percent: Float, report: SpeedTestReport?) {
                    // toLong drops any fraction of the bit rate.
                    onProgress(percent, report?.transferRateBit?.toLong() ?: 0L)
                }

                override fun onCompletion(report: SpeedTestReport?) {
                    val bit = report?.transferRateBit ?: BigDecimal.ZERO
                    onCompletion(formatByteSize(bit))
                }

                override fun onError(errorReport: SpeedTestError?, reportError: String) {
                    // This launch only schedules the retry, so the onError call after it runs
                    // first; the fallback address only stops the tester.
                    coroutineScope.launch {
                        if (downloadUrl == fallbackUrl) {
                            speedTester.forceStopTask()
                            return@launch
                        }
                        getDownloadSpeedCoroutine(coroutineScope,
                            fallbackUrl, onCompletion, onProgress, onError)
                    }
                    onError(reportError)
                }

            })
            // Unlike getDownloadSpeed, an exception thrown here is not caught inside the
            // coroutine.
            speedTester.startFixedDownload(downloadUrl, 1000 * 10)
        }
        return true
    }

    /**
     * Converts bits per second to bytes and picks the unit by 1024 steps. For example, 80,000
     * bit/s gives 10,000 bytes, which falls in the KB range: 10,000 / 1024 formats as "9.77KB".
     */
    fun formatByteSize(rateBit: BigDecimal): String {
        val df = DecimalFormat("0.00")
        if (rateBit.toDouble() == 0.0) return "0B"
        val byteSpeed = rateBit.toDouble() / 8
        return if (byteSpeed < 1024) {
            "${df.format(byteSpeed)}B"
        } else if (byteSpeed < 1048576) {
            "${df.format(byteSpeed / 1024)}KB"
        } else if (byteSpeed < 1073741824) {
            "${df.format(byteSpeed / 1048576)}MB"
        } else {
            "${df.format(byteSpeed / 1073741824)}GB"
        }
    }

    /**
     * ping
     * @param host
     */

    private fun ping(host: String): Boolean {
        val runTime = Runtime.getRuntime()
        // Sends one packet and waits at most one second.
        val pingCommand = "ping -c 1 -w 1 $host"
        // Without a ping tool the host counts as unreachable
        val pingProcess = try {
            runTime.exec(pingCommand)
        } catch (e: IOException) {
            return false
        }
        val inputStreamReader = InputStreamReader(pingProcess.inputStream)
        val reader = BufferedReader(inputStreamReader)

        var line: String? = null
        // This counts two lines, so line ends as the second output line, or null with fewer.
        val lineCount = (0..1).count()
        for (j in 0 until lineCount) {
            line = reader.readLine()
        }
        pingProcess.destroy()
        // Reachable only when the second output line exists, is not empty and does not contain
        // "unreachable" in any letter case.
        return !(line == null || line == "") && !line.contains("unreachable", true)
    }


    private fun isValidIpv4(ip: String): Boolean {
        if (ip.length < 7 || ip.length > 15) {
            return false
        }
        val items = ip.split("\\.".toRegex()).toTypedArray()
        if (items.size != 4) {
            return false
        }
        for (item in items) {
            val charList = item.toCharArray()
            for (char in charList) {
                if (char.code < '0'.code || char.code > '9'.code) {
                    return false
                }
            }
        }
        for (item in items) {
            val code = item.toInt()
            if (code < 0 || code > 255) {
                return false
            }
        }
        return true
    }

    fun getSharedDeviceCount(
        coroutineScope: CoroutineScope,
        flagIp: String,
        callback: ((Int, ArrayList<String>) -> Unit)
    ) {
        if (running) return
        running = true
        // Results from the previous scan are dropped here.
        jobs.clear()
        reachableIps.clear()
        var total = 0

        // An invalid address is reported at once with a count of 0 and the empty list.
        if (!isValidIpv4(flagIp)) {
            callback.invoke(0, reachableIps)
            running = false
            return
        }

        val pre = flagIp.substring(
            0, flagIp.lastIndexOf(".") + 1
        )

        coroutineScope.launch {
            // Hosts 1..254 are pinged in chunks of two, one async job per chunk
            for (i in 0 until 254 / 2) {
                val async = async {
                    var count = 0
                    val start = 1 + i * 2
                    // The last chunk (i = 126) starts at 253 and ends at 255, so hosts 253 and 254
                    // are covered.
                    val end = if (i == 254 / 2 - 1) {
                        254 + 1
                    } else {
                        start + 2
                    }
                    for (j in start until end) {
                        val ip = pre + j
                        // The device's own address is never pinged or counted.
                        if (ip != flagIp && ping(ip)) {
                            count++
                            try {
                                reachableIps.add(ip)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    count
                }
                try {
                    jobs.add(async)
                } catch (e: Exception) {
                }
            }

            // Waits for all 127 chunks and adds up their counts.
            total = jobs.awaitAll().sum()

            callback.invoke(total, reachableIps)
            running = false

        }

    }

    /**
     * These values live on the companion object, so every NetSpeedHelper instance sees the same
     * pair of addresses.
     */
    companion object {
        // Test addresses, settings so a run can point them at another server
        @JvmStatic
        var defaultUrl = "http://119.147.83.25/imtt.dd.qq.com/16891/apk/43E42685809CEC5EED9C482585909A38.apk?mkey=6048b00fdb899816&f=d80a&fsname=com.xiachufang_7.7.8_626.apk&hsr=4d5s&cip=203.0.113.10&proto=http"

        @JvmStatic
        var fallbackUrl = "http://ipv4.ikoula.testdebit.info/1M.iso"
    }
}
