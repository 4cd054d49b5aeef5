/*
 * Tracks the device's connectivity and exposes it as two LiveData streams: the connection type,
 * and a screen state derived from that type. At construction, init creates the ConnectionManager
 * through the lazy getter and registers a network callback on it; onCleared unregisters the same
 * callback. Each network event leads to refreshConnectState. That method moves itself onto the
 * main thread, stores the connection type, and then calls refreshUiState, which reads the stored
 * type. The remaining methods delegate to the manager or to WifiScanner.
 */
package com.zennora.connect.sq.home.viewmodel

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import activity.lifecycle.PublicLiveData
import androidx.lifecycle.ViewModel
import com.zennora.connect.sq.R
import app.core.AppHolder
import app.device.monitor.LogUtils
import app.connect.wifi.main.network.manager.ConnectionManager
import app.wifi.model.ConnectionState
import app.wifi.model.ScanState
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner
import com.logic.supportlib.utils.threadpool.executeDelayed

class HomeConnectViewModel : ViewModel() {
    /**
     * Only refreshConnectState writes the three values WifiConnected, DataConnected and
     * OtherOrNoConnected here; refreshAll writes back whatever that method returns.
     */
    val connectStateLiveData = PublicLiveData<ConnectionState>()
    /**
     * Set by refreshUiState, and again in refreshAll with the value refreshUiState returned, so it
     * always follows the current connectStateLiveData.
     */
    val uiStateLiveData = PublicLiveData<ScanState>()

    /**
     * init makes the first access, so one manager instance serves both registration and
     * unregistration of the callback.
     */
    private val managerLazy = lazy { ConnectionManager() }

    fun getManager(): ConnectionManager {
        return managerLazy.value
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            LogUtils.debug("HomeConnectFragment", "NetworkCallback onAvailable")
            refreshConnectState()
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            LogUtils.debug("HomeConnectFragment", "NetworkCallback onCapabilitiesChanged")
            refreshConnectState()
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
            LogUtils.debug("HomeConnectFragment", "NetworkCallback onLinkPropertiesChanged")
            refreshConnectState()
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            LogUtils.debug("HomeConnectFragment", "NetworkCallback onLosing")
            refreshConnectState()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            LogUtils.debug("HomeConnectFragment", "NetworkCallback onLost")
            // The check runs after a 500 ms delay through executeDelayed; if that runs off the
            // main thread, refreshConnectState reposts itself.
            executeDelayed({
                refreshConnectState()
            }, 500L)//等待500ms再判断状态
        }

        override fun onUnavailable() {
            super.onUnavailable()
            LogUtils.debug("HomeConnectFragment", "NetworkCallback onUnavailable")
            refreshConnectState()
        }
    }

    init {
        // Paired with unregisterNetworkCallback in onCleared, using the same callback object.
        getManager().registerNetworkCallback(networkCallback)
    }

    /*刷新连接状态*/
    fun refreshConnectState(): ConnectionState {
        // Network callbacks arrive off the main thread; LiveData is only set on it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The reposted call does the LiveData work; this call returns the manager's state read
            // directly, because connectStateLiveData has not been updated yet.
            Handler(Looper.getMainLooper()).post { refreshConnectState() }
            return getManager().getConnectionState()
        }
        // Any state other than the three listed leaves connectStateLiveData unchanged, so the
        // return below gives the previous value.
        when (getManager().getConnectionState()) {
            ConnectionState.WifiConnected -> {
                connectStateLiveData.setValue(ConnectionState.WifiConnected)
            }

            ConnectionState.DataConnected -> {
                connectStateLiveData.setValue(ConnectionState.DataConnected)
            }

            ConnectionState.OtherOrNoConnected -> {
                connectStateLiveData.setValue(ConnectionState.OtherOrNoConnected)
            }

            else -> {}
        }

        // Must run after connectStateLiveData is set, because refreshUiState derives the screen
        // state from it.
        refreshUiState()
        return connectStateLiveData.value!!
    }

    //刷新界面状态
    fun refreshUiState(): ScanState {
        // Example: DataConnected with no scan results gives ResultsEmpty, while any non-Wi-Fi,
        // non-data state with the Wi-Fi switch on gives WifiNoNetwork.
        if (connectStateLiveData.value == ConnectionState.WifiConnected) {
            uiStateLiveData.setValue(ScanState.Connected)
        } else if (connectStateLiveData.value == ConnectionState.DataConnected) {
            if (getManager().hasScanResults()) {
                uiStateLiveData.setValue(ScanState.ResultsNotEmpty)
            } else {
                uiStateLiveData.setValue(ScanState.ResultsEmpty)
            }
        } else {
            if (isWifiEnabled()) {
                uiStateLiveData.setValue(ScanState.WifiNoNetwork)
            } else {
                uiStateLiveData.setValue(ScanState.NoNetwork)
            }
        }

        return uiStateLiveData.value!!
    }


    fun getConnectionCode(): Int {
        return getManager().getConnectionCode()
    }

    /**
     * The order is security status, speed-up percent, stability percent of the current network.
     */
    fun getNetworkInfo(): Triple<String, String, String> {
        val network = WifiScanner.instance.currentNetwork
        val context = AppHolder.application
        // When there is no current network, or the network is one that isEssNetwork flags, the
        // result is the not-safe string.
        val security = if (network == null || WifiScanner.instance.isEssNetwork(network))
            context.getString(R.string.home_connect_security_not_safe)
        else context.getString(R.string.home_connect_security_safe)
        val level = if (network == null) 0 else WifiScanner.instance.getSignalLevel(network)
        // Both percentages grow by 5 per signal level. Level 0, or no network, gives "10%" and
        // "80%"; level 3 gives "25%" and "95%".
        return Triple(security, "${10 + 5 * level}%", "${80 + 5 * level}%")
    }

    fun getScanResults(): List<WifiNetwork> {
        return getManager().getScanResults()
    }

    /*刷新所有*/
    fun refreshAll() {
        //先立刻刷新
        connectStateLiveData.setValue(refreshConnectState())//获取wifi状态
        uiStateLiveData.setValue(refreshUiState()) //获取wifi+data状态
        //后刷新
        startScan();
    }

    fun isWifiEnabled(): Boolean {
        return getManager().isWifiEnabled();
    }

    /*开启Wifi开关，随即刷新状态*/
    fun enableWifi() {
        // When Wi-Fi is already on, no enable request is sent and only the screen state is
        // recomputed.
        if (isWifiEnabled()) {
            //如果已经开启wifi，直接刷新界面状态
            refreshUiState()
            return
        }
        LogUtils.debug("HomeConnectFragment", "开启Wifi")
        getManager().enableWifi()
        // Runs right after the enable request, so it reads the switch as the manager reports it at
        // that moment; later network callbacks refresh the state again.
        refreshUiState()
    }

    //状态发生变化，刷新状态
    fun onStateChanged() {
        refreshUiState()
    }

    /*扫描Wifi*/
    fun startScan() {
        LogUtils.debug("HomeConnectFragment", "扫描Wifi")
        getManager().startScan()
    }

    override fun onCleared() {
        super.onCleared()
        getManager().unregisterNetworkCallback(networkCallback)
    }
}
