/*
 * Shared setup for the tool-screen tests. init prepares ads and the app context and points
 * NetSpeedHelper's two URLs at ports where nothing listens. connect fakes the active network
 * through Robolectric's ConnectivityManager and WifiManager shadows, closeAd dismisses an
 * interstitial dialog, and waitUntil polls with the main looper running. SpeedServer is a small
 * HTTP server on the loopback address that holds back replies until release, so a test can look at
 * a screen before any data arrives. init is meant to run before connect and before a test sets its
 * own server URL.
 */
package com.zennora.connect.sq.tools

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.WifiSsid
import android.os.Looper
import app.ads.AdTestSupport
import app.core.AppHolder
import app.netspeed.NetSpeedHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** Network state, a local download server and waiting, for the tool screens' tests. */
object ToolsTestEnv {

    /**
     * Read on every access, so it follows Robolectric's application for the current test.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun init() {
        AdTestSupport.start()
        AppHolder.context = app
        // no server: the speed tests fail at once unless a test starts one
        NetSpeedHelper.defaultUrl = "http://127.0.0.1:${closedPort()}/1M.iso"
        NetSpeedHelper.fallbackUrl = "http://127.0.0.1:${closedPort()}/fallback.iso"
    }

    /** Connected to [ssid] on Wi-Fi with the given capabilities ("" for mobile data). */
    fun connect(ssid: String, capabilities: String, wifi: Boolean = true) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val type = if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE
        // The network type decides between Wi-Fi and mobile; in both cases the network is
        // connected and available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance()
        // Marked validated, so code checking this capability treats the network as having working
        // internet.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val wm = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // For mobile data nothing Wi-Fi related is set.
        if (!wifi) return
        val bssid = "aa:bb:cc:dd:ee:ff"
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(info).setBSSID(bssid)
        shadowOf(info).setNetworkId(1)
        shadowOf(info).setRssi(-60)
        shadowOf(info).setLinkSpeed(72)
        shadowOf(wm).setConnectionInfo(info)
        // The scan result repeats the SSID and BSSID of the connection info, so the connected
        // network can be matched to its entry and its capabilities string read.
        val result = ScanResult().apply {
            SSID = ssid
            // wifiSsid is filled from the raw bytes of ssid as well as the string SSID field.
            wifiSsid = WifiSsid.fromBytes(ssid.toByteArray())
            BSSID = bssid
            this.capabilities = capabilities
            level = -60
        }
        shadowOf(wm).setScanResults(listOf(result))
    }

    /** Closes the interstitial if one is showing. */
    fun closeAd() {
        // Only the latest dialog is checked; if there is none, or it is already hidden, nothing
        // happens.
        val dialog = ShadowDialog.getLatestDialog() ?: return
        // The ad view is searched for inside the dialog's window, and its second child is clicked.
        if (dialog.isShowing) AdTestSupport.findAd(dialog.window!!.decorView)?.getChildAt(1)?.performClick()
    }

    /**
     * Binding port 0 lets the system pick a free port. Closing the socket at once leaves that port
     * with no listener, so connections to it are refused.
     */
    fun closedPort(): Int = ServerSocket(0).use { it.localPort }

    /** Runs the main looper and waits (up to [seconds]) until [done]. */
    fun waitUntil(seconds: Int = 20, done: () -> Boolean): Boolean {
        // Uses real time, not looper time, with a 20 s default. Each pass idles the main looper,
        // checks done, then sleeps 20 ms. It returns false on timeout, so callers wrap it in
        // assertTrue.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Serves [size] bytes per request at about 2 MB/s, once [release]d. */
    class SpeedServer(private val size: Int = 1 shl 20) : AutoCloseable {
        private val socket = ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))
        /**
         * A one-shot latch: once released, every waiting request and every later one is served
         * without delay.
         */
        private val gate = CountDownLatch(1)
        val url = "http://127.0.0.1:${socket.localPort}/1M.iso"

        fun release() = gate.countDown()

        init {
            thread(isDaemon = true) {
                while (!socket.isClosed) {
                    // close makes accept throw, which ends the accept loop.
                    val client = try { socket.accept() } catch (e: Exception) { break }
                    thread(isDaemon = true) {
                        client.use {
                            val input = it.getInputStream().bufferedReader()
                            // Reads and discards the request headers up to the blank line; the
                            // requested path is ignored.
                            while (input.readLine()?.isNotEmpty() == true) Unit
                            // Headers are read before waiting, so the client's request is complete
                            // while the body is held back.
                            gate.await()
                            val out = it.getOutputStream()
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: $size\r\nContent-Type: application/octet-stream\r\n\r\n".toByteArray())
                            val chunk = ByteArray(16384)
                            var left = size
                            try {
                                while (left > 0) {
                                    // 16 KiB per write with an 8 ms pause gives about 2 MB/s. The
                                    // default 1 MiB body is 64 zero-filled chunks, or roughly half
                                    // a second.
                                    val n = minOf(chunk.size, left)
                                    out.write(chunk, 0, n)
                                    out.flush()
                                    left -= n
                                    Thread.sleep(8)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        }

        /**
         * Only the listening socket is closed; client threads already serving are daemon threads
         * that finish or fail on their own.
         */
        override fun close() = socket.close()
    }
}
