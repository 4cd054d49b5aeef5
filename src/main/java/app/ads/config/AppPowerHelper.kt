/*
 * Sets up the ad layer. init runs the ad SDK initializations once, and only while the power flag
 * is on. start requests the background service, calls init, registers the report callback, starts
 * the loader and adds the interceptor, so callers need only start. AdInterceptor blocks ad
 * requests whenever the server's internal config is not started; its load, show and fail hooks do
 * nothing.
 */
package app.ads.config

import app.ads.AdDataListener
import app.ads.AdManager
import app.ads.AdSdkManager
import app.ads.model.AdSource
import app.ads.model.AdType
import app.core.AppHolder.application
import app.core.AppPowerHelper as LibConfig
import app.device.monitor.LogUtils
import app.ad.report.AdReportListener
import app.server.config.ServerConfigManager
import app.ui.dialog.Constant
import com.zennora.connect.sq.R

/**
 * 初始化广告SDK并注册广告回调
 */
class AppPowerHelper {
    companion object {
        /**
         * Set only after every SDK init call has returned, so an exception part-way through leaves
         * it false and the next init repeats all of them.
         */
        var initialized = false

        fun init() {
            LogUtils.debug("AppPowerHelper", "initLibApp: ${LibConfig.powerEnabled}")
            // Returning here leaves initialized false, so a later call after the flag turns on
            // still initializes the SDKs.
            if (!LibConfig.powerEnabled) {
                return
            }
            if (initialized) {
                LogUtils.debug("AppPowerHelper", "have init: ${LibConfig.powerEnabled}")
                return
            }
            AdSdkManager.initToutiaoAdSdk(
                Constant.TOUTIAO_APP_ID,
                application.getString(R.string.app_name),
                true
            )
            AdSdkManager.initTencentAdSdk(Constant.TENCENT_APP_ID)
            AdSdkManager.initBaiduAdSdk(Constant.BAIDU_APP_ID)
            AdSdkManager.initKuaishouAdSdk(
                Constant.KUAISHOU_APP_ID,
                application.getString(R.string.app_name),
                false
            )
            // The mediation SDK is given the same app id and app name as the first SDK call above.
            AdSdkManager.initMediationAdSdk(
                Constant.TOUTIAO_APP_ID,
                application.getString(R.string.app_name),
                true
            )
            initialized = true
        }

        fun start(serviceName: String) {
            // The loader is released once AdsInitHelper knows the app id and user facts.
            AdSdkManager.startServiceInBackground(serviceName) { AdManager.onInitFinished() }
            // init runs after the service request, and even when it returns early the report
            // callback, loader start and interceptor below are still set up.
            init()
            AdManager.addBehaviorCallback(AdReportListener())
            AdManager.startLoader()
            AdManager.addInterceptor(AdInterceptor())
        }

        /**
         * 事件拦截器
         */
        class AdInterceptor : AdDataListener {
            /**
             * 返回true的话，拦截
             */
            override fun shouldIntercept(adSource: AdSource?, adType: AdType?, adId: String?): Boolean {
                // 禁用广告
                if (!ServerConfigManager.getInternalConfig().isStarted) {
                    // 禁用广告
                    return true
                }
                // The started flag is read on every call, so a change in the internal config
                // applies to the next check without reinitializing.
                return false
            }

            override fun onAdLoad(adSource: AdSource, adType: AdType, adId: String) {
            }

            override fun onAdShow(adSource: AdSource?, adType: AdType?, adId: String?) {
            }

            override fun onAdFail(adSource: AdSource, adType: AdType, adId: String) {
            }


        }
    }
}
