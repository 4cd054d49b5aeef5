/*
 * Application subclass that sets up the app's SDKs, background work and ad features when the
 * process starts. onAppInit runs its steps in a fixed order: the support SDK, alarms, analytics,
 * service name and thread pools, then the business modules, then a delayed foreground service.
 * initExecutors comes before startForceService, whose delayed call uses runDelayed from the same
 * thread-pool package. coreStarted is shared by shouldInitCore and startDaemon, so initCore is
 * called through startDaemon at most once.
 */
package com.zennora.connect.sq

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.base.ads.request.preload.AdPreloader
import app.core.AppPowerHelper
import app.core.SupportLib
import app.core.SupportParams
import app.analytics.BuyChannelParams
import app.analytics.BuyChannelTracker
import app.device.monitor.LogUtils
import app.stats.StatisticsParams
import app.umeng.Analytics
import app.dialog2.SplashAdController
import util.alarm.AlarmScheduler
import app.wifi.lib.common.constant.Constant
import app.wifi.lib.common.flavor.FlavorConfig
import app.server.config.ServerConfigManager
import app.server.config.ads.InternalConfig
import app.wifi.lib.common.service.ServiceConfig
import app.wifi.scan2.WifiScanner
import com.logic.supportlib.utils.threadpool.initExecutors
import com.logic.supportlib.utils.threadpool.runDelayed
import com.zennora.connect.sq.business.BusinessUtils
import com.zennora.connect.sq.flavor.BaseApplication
import com.zennora.connect.sq.util.ForceService
import com.zennora.connect.sq.wifi.GlobalWifiReceiver

class SuperWifiApp : BaseApplication() {

    @JvmField
    var coreStarted = false

    override fun initBaseContext(base: Context?) {
        // 初始化SupportLib
        SupportLib.setLogEnabled(false)
        
        // 初始化动力助手
        AppPowerHelper.init(this, FlavorConfig.getConfig().cgi, getString(R.string.app_name), false)
    }

    override fun onAppInit() {
        // 初始化基础SDK
        initBaseSdk()
        
        // 初始化告警调度器
        AlarmScheduler.init(this)
        
        // 初始化统计分析
        Analytics.init(this, Constant.UMENG_APP_KEY, Constant.UMENG_MESSAGE_SECRET)
        
        // 设置服务名
        ServiceConfig.init(FlavorConfig.getConfig().serviceName)
        
        // 初始化线程池
        initExecutors()
        
        // 启动业务模块
        startBusinessModules()
        
        // 启动强制服务
        startForceService()
    }

    /**
     * 是否需要启动核心服务
     */
    override fun shouldInitCore(): Boolean {
        // Caching the switch value here means that when the switch is on, a later startDaemon call
        // skips initCore.
        coreStarted = InternalConfig.isAdSwitchOn(this)
        LogUtils.debug("SuperWifiApp", "shouldAutoInitlizeCore: $coreStarted")
        return coreStarted
    }

    /**
     * 初始化基础SDK
     */
    fun initBaseSdk() {
        val appName = getString(R.string.app_name)
        // The support SDK gets fixed version values plus SdkConfigProvider, which supplies
        // buy-channel and statistics settings.
        SupportLib.init(
            this,
            SupportParams("2.0.0", 16, appName, ""),
            SdkConfigProvider()
        )
    }

    /**
     * 启动强制服务
     */
    fun startForceService() {
        // The block runs 1000 ms later, and ads are preloaded before the service starts.
        // ContextCompat picks startForegroundService on Android 8+, so ForceService must call
        // startForeground soon after it starts.
        runDelayed({
            // 预加载广告
            AdPreloader.preload(this)
            
            val intent = Intent(this, ForceService::class.java)
            ContextCompat.startForegroundService(this, intent)
        }, 1000)
    }

    /**
     * 启动所有业务模块
     */
    fun startBusinessModules() {
        // 业务工具
        BusinessUtils.init()
        
        // init must run before start.
        BusinessUtils.start()
        
        // WiFi扫描
        WifiScanner.registerScanReceiver(GlobalWifiReceiver())
        
        // 购买渠道
        BuyChannelTracker.start()
        
        // 服务器配置
        ServerConfigManager.getInstance().syncNow()

        // 回到前台时的开屏广告
        SplashAdController.register()
    }

    /**
     * 启动守护进程
     */
    fun startDaemon() {
        // If coreStarted is already true, for example because shouldInitCore saw the ad switch on,
        // this method does nothing.
        if (!coreStarted) {
            initCore()
            coreStarted = true
            LogUtils.debug("SuperWifiApp", "startDaemon: $coreStarted")
        }
    }

    /**
     * SDK配置提供者
     */
    class SdkConfigProvider : SupportLib.InitCallback {
        override fun getBuyChannelParams(): BuyChannelParams {
            // Passes false and an empty string along with the flavor's AppsFlyer dev key.
            return BuyChannelParams(false, "", FlavorConfig.getConfig().appsFlyerDevKey)
        }

        override fun getStatCallback(): StatisticsParams {
            return StatisticsParams(false)
        }
    }
}
