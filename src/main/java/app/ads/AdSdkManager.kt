/*
 * Starts the ad SDKs one vendor at a time, each through its own init method, and starts the stats
 * service on a background thread. Every init method first checks the app id. If the id is null or
 * empty, it logs and returns without touching the SDK. Otherwise it builds that vendor's config
 * and passes it, with AppHolder.application, to the SDK's init call. The only shared state is the
 * two app-id fields in the companion. Callers must pick the order in which the vendors start.
 */
package app.ads

import android.text.TextUtils
import app.ads.request.AdsInitHelper
import app.device.ads.request.config.StatsPayload
import app.core.AppHolder
import app.analytics.BuyChannelTracker
import app.device.monitor.AppUtils
import app.device.monitor.LogUtils
import app.support.util.thread.Priority
import com.baidu.mobads.AdView
import com.bytedance.msdk.api.TTAdConfig
import com.bytedance.msdk.api.TTMediationAdSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.logic.supportlib.utils.threadpool.executeWithPriority
import com.qq.e.ads.cfg.MultiProcessFlag
import com.qq.e.comm.managers.GDTADManager

class AdSdkManager {
    /**
     * tencentAppId and toutiaoAppId stay empty until the matching init method gets a non-empty id.
     * After that, each call overwrites them, so the last one wins.
     */
    companion object AdSdkConfig {
        var tencentAppId: String = ""
        var toutiaoAppId: String = ""

        fun initBaiduAdSdk(appId: String) {
            // TextUtils.isEmpty is true for both null and "", so either one skips setup.
            if (TextUtils.isEmpty(appId)) {
                LogUtils.debug("ad-lib", "initBaiduAdSdk appId == null")
                return
            }
            // This SDK gets the id through setAppSid on the application and builds no config
            // object.
            AdView.setAppSid(AppHolder.application, appId)
        }

        /**
         * Runs asynchronously on the HIGH-priority pool. This returns before AdsInitHelper.init
         * has run; onInit runs right after it.
         */
        fun startServiceInBackground(serviceName: String, onInit: () -> Unit = {}) {
            executeWithPriority(Priority.HIGH) {
                // The payload is built inside the task, so the buyer channel, install time and
                // version-changed flag are read when the task runs, not when the method is called.
                val data = StatsPayload(
                    BuyChannelTracker.buyerChannel,
                    AppUtils.installTime,
                    AppUtils.isVersionChanged
                )
                AdsInitHelper.init(
                    AppHolder.application,
                    BuyChannelTracker.buyerChannel,
                    serviceName,
                    data
                )
                // onInit runs on the same pool thread, and only after AdsInitHelper.init returns
                // normally. If init throws, onInit is skipped.
                onInit()
            }
        }

        fun initKuaishouAdSdk(appId: String, appName: String, isDebug: Boolean) {
            if (TextUtils.isEmpty(appId)) {
                LogUtils.debug("ad-lib", "initKuaiShouAdSdk appId == null")
                return
            }
            // Unlike the mediation and Toutiao builders, this one ties debug to the isDebug
            // argument, not to LogUtils.isEnabled().
            val sdkConfig = SdkConfig.Builder()
                .appId(appId)
                .appName(appName)
                .showNotification(true)
                .debug(isDebug)
                .build()
            KsAdSDK.init(AppHolder.application, sdkConfig)
        }

        /**
         * openDebugLog follows LogUtils.isEnabled(), not isDebug. isDebug only selects the
         * direct-download network types.
         */
        fun initMediationAdSdk(appId: String, appName: String, isDebug: Boolean) {
            if (TextUtils.isEmpty(appId)) {
                LogUtils.debug("ad-lib", "initMediationAdSdk appId == null")
                return
            }
            val builder = TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .openAdnTest(false)
                .isPanglePaid(false)
                .openDebugLog(LogUtils.isEnabled())
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)

            // The debug build passes a list of five network types, while release passes the single
            // value 0.
            if (isDebug) {
                builder.setPangleDirectDownloadNetworkType(
                    4,
                    5,
                    3,
                    2,
                    1
                )
            } else {
                builder.setPangleDirectDownloadNetworkType(0)
            }

            // 设置特殊人群属性
            val segmentInfo = SegmentInfoHelper.getSegment()
            // The segment is applied only when SegmentInfoHelper returns one. With null, the
            // config is built without user segment info.
            if (segmentInfo != null) {
                builder.setUserInfoForSegment(segmentInfo)
            }
            val ttAdConfig = builder.needPangleClearTaskReset().build()
            TTMediationAdSdk.initialize(AppHolder.application, ttAdConfig)
        }

        fun initTencentAdSdk(appId: String) {
            if (TextUtils.isEmpty(appId)) {
                LogUtils.debug("ad-lib", "initTencentAdSdk appId == null")
                return
            }
            // The id is stored before initWith runs, so the field holds it even if the SDK call
            // throws.
            tencentAppId = appId
            GDTADManager.getInstance().initWith(AppHolder.application, appId)
            MultiProcessFlag.setMultiProcess(true)
        }

        /**
         * As in initMediationAdSdk, logging follows LogUtils.isEnabled() and isDebug only picks
         * the network types.
         */
        fun initToutiaoAdSdk(appId: String, appName: String, isDebug: Boolean) {
            if (TextUtils.isEmpty(appId)) {
                LogUtils.debug("ad-lib", "initToutiaoAdSdk appId == null")
                return
            }
            // As in initTencentAdSdk, the id is recorded before the SDK init call.
            toutiaoAppId = appId
            // This is fully qualified because the simple name TTAdConfig is imported from the
            // mediation package. The two builders are different classes with different method
            // names.
            val builder = com.bytedance.sdk.openadsdk.TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(LogUtils.isEnabled())
                .needClearTaskReset()
                .supportMultiProcess(true)

            if (isDebug) {
                builder.directDownloadNetworkType(
                    4,
                    5,
                    3,
                    2,
                    1
                )
            } else {
                builder.directDownloadNetworkType(0)
            }

            val config = builder.build()
            TTAdSdk.init(AppHolder.application, config)
        }
    }
}
