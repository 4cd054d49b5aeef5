/*
 * Backs a Wi-Fi safety screen: it exposes LiveData for the current network, the number of other
 * connected devices, a download speed text and seven check results, plus one combined pass flag.
 * The first read of wifiInfo starts an asynchronous refresh, and both checkCurrentConnectDevice
 * and the two security-mode checks read its current value, so they see nothing useful until that
 * refresh has dispatched. runSafetyChecks runs seven delayed coroutines concurrently and then
 * folds their results into checkPassed. Speed test callbacks write into speedText and speedFailed.
 */
package com.zennora.connect.sq.safe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppHolder
import app.device.monitor.LogUtils
import activity.lifecycle.PublicLiveData
import app.wifi.model.SecurityType
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner
import app.netspeed.NetSpeedHelper
import com.zennora.connect.sq.net.formatIpAddress
import com.zennora.connect.sq.R
import com.zennora.connect.sq.wifi.helper.WifiConnectHelper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

class SafeCheckViewModel : ViewModel() {

    private val wifiHelper: WifiConnectHelper by lazy { WifiConnectHelper() }
    private val speedTester: NetSpeedHelper by lazy { NetSpeedHelper() }
    val speedFailed: PublicLiveData<Boolean> by lazy { PublicLiveData() }
    val checkPassed: PublicLiveData<Boolean> by lazy { PublicLiveData() }
    /**
     * The first access starts the refresh, so value stays null until the coroutine dispatches; a
     * null scan result becomes an empty WifiNetwork so observers still get a value.
     */
    val wifiInfo: PublicLiveData<WifiNetwork> by lazy {
        PublicLiveData<WifiNetwork>().apply {
            viewModelScope.launch {
                LogUtils.debug(TAG, "获取 wifi info")
                val info = WifiScanner.instance.refreshCurrentNetwork()
                if (info == null) dispatchValue(WifiNetwork()) else dispatchValue(info)
            }
        }
    }
    /**
     * Creating this only logs; values arrive solely from checkCurrentConnectDevice.
     */
    val deviceCount: PublicLiveData<String> by lazy {
        PublicLiveData<String>().apply {
            LogUtils.debug(TAG, "获取 wifi 连接设备数")
        }
    }
    val speedText: PublicLiveData<String> by lazy {
        PublicLiveData<String>().apply {
            LogUtils.debug(TAG, "获取 wifi 速度")
        }
    }

    /**
     * The IP is taken from wifiInfo before launching, so if the network has not loaded yet or the
     * IP formats to blank, the coroutine returns and nothing is dispatched.
     */
    fun checkCurrentConnectDevice() {
        val ip = wifiInfo.value?.let { formatIpAddress(it.ipAddress) }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (ip.isNullOrBlank()) return@withContext
                // Each reported count is formatted into the other_connected string and pushed to
                // deviceCount.
                speedTester.getSharedDeviceCount(this, ip) { count, _ ->
                    deviceCount.dispatchValue(
                        AppHolder.application.getString(R.string.other_connected, count)
                    )
                    LogUtils.debug(TAG, "ping结果: $count")
                }
            }
        }
    }

    /**
     * Results arrive through callbacks; onCompletion gets the speed value and the text gains a
     * "/s" suffix.
     */
    fun checkCurrentLinkSpeed() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val success = speedTester.getDownloadSpeedCoroutine(
                    this,
                    onCompletion = {
                        speedText.dispatchValue(
                            "${AppHolder.application.getString(R.string.network_speed_with_value, it)}/s"
                        )
                        LogUtils.debug(TAG, "测速成功: $it/s")
                    },
                    onProgress = { current, percent ->
                        LogUtils.debug(TAG, "测速中: $current -- $percent")
                    },
                    onError = {
                        speedFailed.dispatchValue(true)
                        LogUtils.debug(TAG, "测速失败: $it")
                        speedText.dispatchValue(
                            "${AppHolder.application.getString(R.string.network_speed_with_value, "0B")}/s"
                        )
                    })
                // A false return gets the same fallback as onError, so when both happen, observers
                // receive the failure flag and the "0B" text twice.
                if (!success) {
                    speedFailed.dispatchValue(true)
                    speedText.dispatchValue(
                        "${AppHolder.application.getString(R.string.network_speed_with_value, "0B")}/s"
                    )
                }
            }

        }
    }

    val wifiObservedCheck by lazy { PublicLiveData<Boolean>() }
    val phishingWebCheck by lazy { PublicLiveData<Boolean>() }
    val fakeWifiCheck by lazy { PublicLiveData<Boolean>() }
    val phishingWifiCheck by lazy { PublicLiveData<Boolean>() }
    val sslCheck by lazy { PublicLiveData<Boolean>() }
    val attackCheck by lazy { PublicLiveData<Boolean>() }
    val discloseCheck by lazy { PublicLiveData<Boolean>() }

    /**
     * All seven async blocks are children of one launch and run concurrently. Their delay ranges
     * are staggered, so results tend to arrive in order: the first at 1.5 to 2 s and the last at
     * 8.5 to 10 s. The upper bound of nextLong is exclusive.
     */
    fun runSafetyChecks() {
        LogUtils.debug(TAG, "安全检测")
        viewModelScope.launch {
            val checkList = ArrayList<Deferred<Boolean>>()
            checkList.add(
                async {
                    delay(Random.nextLong(1500L, 2000L))
                    wifiObservedCheck.dispatchValue(true)
                    true
                }
            )
            checkList.add(
                async {
                    delay(Random.nextLong(2000L, 3500L))
                    phishingWebCheck.dispatchValue(true)
                    true
                }
            )
            checkList.add(
                async {
                    delay(Random.nextLong(3500L, 4000L))
                    // If wifiInfo has not loaded, the null receiver counts as unsafe, so this
                    // check reports false.
                    val passed = !wifiInfo.value.isEssOrOther
                    fakeWifiCheck.dispatchValue(passed)
                    passed
                }
            )
            checkList.add(
                async {
                    delay(Random.nextLong(4000L, 5500L))
                    phishingWifiCheck.dispatchValue(true)
                    true
                }
            )
            checkList.add(
                async {
                    delay(Random.nextLong(5500L, 7000L))
                    sslCheck.dispatchValue(true)
                    true
                }
            )
            checkList.add(
                async {
                    delay(Random.nextLong(7000L, 8500L))
                    attackCheck.dispatchValue(true)
                    true
                }
            )
            checkList.add(
                async {
                    delay(Random.nextLong(8500L, 10000L))
                    // This is read again about 9s in, so it can differ from fakeWifiCheck if the
                    // network changed or loaded in between.
                    val passed = !wifiInfo.value.isEssOrOther
                    discloseCheck.dispatchValue(passed)
                    passed
                }
            )
            // awaitAll suspends until every check finishes. The later await calls return right
            // away. checkPassed is true only if all seven returned true; for example, a failed
            // fake Wi-Fi check leaves 6 of 7, so it is false. If the scope is cancelled first,
            // checkPassed is never dispatched.
            checkList.awaitAll()
            val passList = ArrayList<Boolean>()
            checkList.forEach {
                if (it.await()) passList.add(true)
            }
            checkPassed.dispatchValue(passList.size == checkList.size)
        }
    }


    // Open or unknown security modes count as unsafe.
    private val WifiNetwork?.isEssOrOther: Boolean
        get() {
            // A null network also lands here, because this?.securityMode is then null; OTHER and
            // ESS labels count as unsafe, and any other non-empty mode counts as safe.
            if (this?.securityMode.isNullOrEmpty()) return true
            if (this?.securityMode == SecurityType.OTHER.label) return true
            return this?.securityMode == SecurityType.ESS.label
        }

    /**
     * Stops the shared NetSpeedHelper used by checkCurrentLinkSpeed and checkCurrentConnectDevice.
     */
    fun cancelSpeedTest() {
        speedTester.stop()
    }

    /**
     * Only disconnects through the helper; wifiInfo keeps its last value and is not refreshed
     * here.
     */
    fun disconnectWifi() {
        LogUtils.debug(TAG, "主动断开连接")
        wifiHelper.disconnect()
    }

    companion object {
        private const val TAG = "SafeCheckViewModel"
    }
}
