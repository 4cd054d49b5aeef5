/*
 * Asks AdsInitHelper which ad source and type to load, then loads that ad through a registered
 * adapter while reporting elapsed time to the listener once a second. load first starts a daemon
 * timer that ticks from zero and then sends an AdInfoRequest carrying the same listener. When the
 * SDK answers in onSdkAd, the adapter is looked up by source and type and dropped if a forced
 * source or type, the skip list or an interceptor rules it out. A loaded ad is handed back to the
 * SDK result as a priority ad, while a failure or a dropped adapter releases the result with an
 * error code, and the timer is cancelled in each case.
 */
package app.ad.loader

import android.content.Context
import app.ads.AdManager
import app.ad.callback.AdTimerListener
import ad.toutiao.AdapterRegistry
import ad.toutiao.BaseAdLoader
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.ads.request.AdsInitHelper
import app.device.ads.request.data.SdkAdSourceInfo
import app.ads.sdk.remote.api.AdInfoRequest
import app.ads.sdk.request.SdkListener
import app.core.AppHolder
import app.analytics.BuyChannelTracker
import app.device.monitor.LogUtils
import java.util.Timer
import java.util.TimerTask

class TimedAdLoader : AdLoader {

    /**
     * Holds the running tick task; it is cleared at the tick limit and when the adapter reports
     * success or failure.
     */
    private var timerTask: TimerTask? = null

    /**
     * java.util.Timer runs every task on its own background thread, so onTick is not called on the
     * main thread. It is cancelled, ending that thread, once the request is done.
     */
    private val timer = Timer(true)

    override fun load(context: Context, adRequest: AdRequest, listener: AdTimerListener) {
        // onStart comes before any tick, because the first tick runs only after the task is
        // scheduled with zero delay below.
        listener.onStart()
        val task = object : TimerTask() {
            private var time = 0L
            override fun run() {
                listener.onTick(time)
                time += 1000L
                // Ticks report 0, 1000, … 9000 ms; after the tenth tick the timer is cancelled.
                if (time >= 10000L) {
                    timer.cancel()
                    timerTask = null
                }
            }
        }
        timerTask = task
        timer.schedule(task, 0, 1000L)


        // The listener goes into the request too, as AdTimerListener is also a RequestListener;
        // onSdkAd reads adSourceType, adSourceInfo and adId from the SdkListener itself.
        AdsInitHelper.requestAds(
            AdInfoRequest(
                AppHolder.application,
                adRequest.adRequestId,
                BuyChannelTracker.buyerChannel,
                BuyChannelTracker.buyerType, listener
            ).setSdkListener(object : SdkListener() {
                override fun onSdkAd(result: SdkListener.SdkAdResult) {
                    LogUtils.debug(
                        "ad-lib",
                        "sdk下发的广告信息：adSourceType：$adSourceType，onlineAdvType：${adSourceInfo.onlineAdvType}"
                    )
                    // The raw SDK values become AdSource and AdType enums, which drive the adapter
                    // lookup and every filter below.
                    val adSource = AdSource.Companion.fromValue(adSourceType)
                    val adType = AdType.Companion.fromValue(adSourceInfo.onlineAdvType)
                    val adId = this.adId
                    LogUtils.debug("ad-lib", "开始加载广告，adSource：$adSource，adType：$adType，adId：$adId, forceSource: ${AdManager.forceSource}")
                    // Null when no adapter is registered for this source and type; the checks
                    // below can only set it to null, never restore it.
                    var adLoader: BaseAdLoader<*>? = AdapterRegistry.findAdapter(adSource, adType)

                    // 配置了强制来源时，不加载其他来源的广告
                    if (AdManager.forceSource != AdSource.UnKnown && AdManager.forceSource != adSource) {
                        LogUtils.debug("ad-lib", "AdManager.forceSource != AdSource.UnKnown && AdManager.forceSource != adSource")
                        adLoader = null
                    }
                    // 配置了强制类型时，不加载其他类型的广告
                    if (AdManager.forceType != AdType.UnKnown && AdManager.forceType != adType){
                        LogUtils.debug("ad-lib", "AdManager.forceType != AdType.UnKnown && AdManager.forceType != adType")
                        adLoader = null
                    }
                    // skipAd holds source and type pairs, so a match drops the loader even when
                    // neither forced value is set.
                    if (AdManager.skipAd.contains(adSource to adType)) {
                        LogUtils.debug("ad-lib", "adSource to adType in AdManager.skipAd")
                        adLoader = null
                    }

                    // The scan stops at the first interceptor that returns true, so later
                    // interceptors are not asked.
                    var isIntercept = false
                    for (adFilter in AdManager.interceptors) {
                        if (adFilter.shouldIntercept(adSource, adType, adId)) {
                            isIntercept = true
                            break
                        }
                    }
                    if (isIntercept) {
                        LogUtils.debug("ad-lib", "广告被拦截，adSource：$adSource，adType：$adType，adId：$adId")
                        adLoader = null
                    }

                    LogUtils.debug("ad-lib", "adLoadPresenter：$adLoader")
                    if (adLoader != null) {
                        adLoader?.load(
                            context,
                            adRequest,
                            adId,
                            { source ->
                                LogUtils.debug("ad-lib", "adLoadPresenter：$adLoader，请求广告成功：$source")
                                // This runs only when no interceptor returned true, so every
                                // interceptor that was asked now hears of the load.
                                for (adFilter in AdManager.interceptors) {
                                    adFilter.onAdLoad(adSource, adType, adId)
                                }
                                // The loaded ad is wrapped as a single-entry list under this
                                // listener's adId and added to the SDK result as a priority ad.
                                val info = SdkAdSourceInfo()
                                info.setAds(this.adId, listOf(source))
                                result.addPriorityAd(info)
                                // Stops further ticks once the ad has loaded.
                                timer.cancel()
                                timerTask = null
                            },
                            { error ->
                                LogUtils.debug("ad-lib", "adLoadPresenter：$adLoader，请求广告失败：$error")
                                for (adFilter in AdManager.interceptors) {
                                    adFilter.onAdFail(adSource, adType, adId)
                                }
                                // The adapter's failCode is passed on unchanged to the SDK result.
                                result.releaseAd(error.failCode)
                                timer.cancel()
                                timerTask = null
                            }
                        )
                    } else {
                        LogUtils.debug("ad-lib", "adLoadPresenter：$adLoader，请求广告失败")
                        // This fixed code is released whenever no adapter was run, whether none
                        // was registered or a filter dropped it.
                        result.releaseAd(-200)
                        timer.cancel()
                    }
                }
            }).build()
        )
    }

}
