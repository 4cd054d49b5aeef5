/*
 * Runs a Wi-Fi connection attempt and replays its outcome as timed step indices for the screen.
 * startConnect marks the first step done, waits one delay and hands the bound network to
 * WifiConnectHelper; onConnectResult fills in the other steps. All timing goes through one
 * main-thread Handler, which cancelConnect and onCleared empty.
 */
package com.zennora.connect.sq.connecting

import activity.lifecycle.PublicLiveData
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.wifi.helper.WifiConnectHelper

/**
 * Connects to the bound network in four steps. connectStep() gives the index of each finished
 * step (0..3), then 100 when all are done, or -100 when the attempt was cancelled. The helper
 * saves the network with its password in wifi_table once the device is on it.
 */
class ConnectingViewModel : ViewModel() {

    /** description replaces name on the screen when the step fails. */
    class Step(val name: String, val description: String) {
        var isDone = false
    }

    private val steps = listOf(
        Step("检测WiFi信号", "WiFi信号较弱"),
        Step("验证WiFi密码", "密码错误或连接超时"),
        Step("分配IP地址", "获取IP地址失败"),
        Step("检测网络连通", "网络无法访问互联网")
    )
    private val connectStep = PublicLiveData<Int>()
    private val handler = Handler(Looper.getMainLooper())
    private val helper = WifiConnectHelper()
    private var network: WifiNetwork? = null
    private var connecting = false

    fun steps(): List<Step> = steps

    fun connectStep(): LiveData<Int> = connectStep

    fun isConnecting(): Boolean = connecting

    fun bindWifiInfo(network: WifiNetwork) {
        this.network = network
    }

    fun startConnect() {
        // With no bound network nothing starts and no value is dispatched.
        val target = network ?: return
        connecting = true
        // Flags are reset so a retry does not show the last attempt's results; step 0 is always
        // reported done.
        steps.forEach { it.isDone = false }
        steps[0].isDone = true
        handler.postDelayed({
            connectStep.dispatchValue(0)
            helper.connect(target) { success -> onConnectResult(success) }
        }, STEP_DELAY)
    }

    fun cancelConnect() {
        if (!connecting) return
        connecting = false
        // Drops every pending step post, so no index follows -100.
        handler.removeCallbacksAndMessages(null)
        helper.cancel()
        connectStep.dispatchValue(-100)
    }

    private fun onConnectResult(success: Boolean) {
        // A result arriving after cancelConnect is ignored, so -100 stays the last value.
        if (!connecting) return
        val current = if (success) WifiScanner.instance.refreshCurrentNetwork() else null
        steps[1].isDone = success
        // Each step needs the one before: a failed join leaves steps 1 to 3 false, and a current
        // network with IP 0 fails steps 2 and 3.
        steps[2].isDone = success && current != null && current.ipAddress != 0
        steps[3].isDone = steps[2].isDone && WifiScanner.instance.isNetworkAvailable()
        for (index in 1..3) {
            // Indices 1, 2 and 3 arrive 0, 600 and 1200 ms after the result, then 100 at 1800 ms.
            handler.postDelayed({ connectStep.dispatchValue(index) }, STEP_DELAY * (index - 1))
        }
        handler.postDelayed({
            connecting = false
            connectStep.dispatchValue(100)
        }, STEP_DELAY * 3)
    }

    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacksAndMessages(null)
        helper.cancel()
    }

    companion object {
        private const val STEP_DELAY = 600L
    }
}
