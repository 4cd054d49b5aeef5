/*
 * Loads an interstitial through the mediation SDK and reports it only once it is ready. loadAd
 * requires an Activity and starts the load with a fixed 1080x1080 slot, and TtInterstitialListener
 * either succeeds at once or waits on a background thread for readiness before calling back on the
 * main thread. supports claims only Mediation with FullScreen.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.device.monitor.LogUtils
import app.device.monitor.asActivity as findActivity
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback
import com.logic.supportlib.utils.threadpool.runOnMainThread

/**
 * 聚合插屏广告加载器
 */
class TtInterstitialAdapter : BaseAdLoader<TTInterstitialAd>() {

    /**
     * 聚合插屏广告
     */
    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTInterstitialAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求聚合插屏广告")
        // Without an Activity the load fails at once with -200 and nothing is requested from the
        // SDK.
        val activity = context.findActivity()
        if (activity == null) {
            listener.onFailure(AdError(-200, "context not activity"))
            return
        }
        val mTTInterstitialAd = TTInterstitialAd(activity, adId)
        //加载广告
        mTTInterstitialAd.loadAd(
            AdSlot.Builder().setSupportDeepLink(true).setImageAdSize(1080, 1080).build(),
            TtInterstitialListener(listener, mTTInterstitialAd)
        )
    }

    /**
     * 聚合插屏广告加载回调
     */
    class TtInterstitialListener(
        private val listener: AdResultListener<TTInterstitialAd>,
        private val ad: TTInterstitialAd
    ) : TTInterstitialAdLoadCallback {
        /**
         * The load callback carries no ad, so readiness is read from the stored ad object; when it
         * is already ready, success is reported directly on the callback's thread.
         */
        override fun onInterstitialLoad() {
            if (ad.isReady) {
                LogUtils.debug("ad-lib", "聚合插屏广告请求成功")
                listener.onSuccess(ad)
            } else {
                // 未就绪时在子线程轮询，直到广告就绪再回调
                Thread {
                    // Checks readiness every 200 ms on a worker thread, so the wait does not block
                    // the caller's thread; after 10 s the load counts as failed.
                    var waited = 0
                    // The loop runs at most 50 sleeps (10000 / 200) and ends early as soon as
                    // isReady turns true.
                    while (!ad.isReady && waited < 10000) {
                        Thread.sleep(200)
                        waited += 200
                    }
                    // The delayed outcome is posted to the main thread.
                    runOnMainThread {
                        // Readiness is checked again because the loop also exits on the time
                        // limit; an ad still not ready fails with -200.
                        if (!ad.isReady) {
                            listener.onFailure(AdError(-200, "广告未就绪"))
                            return@runOnMainThread
                        }
                        LogUtils.debug("ad-lib", "聚合插屏广告请求成功")
                        listener.onSuccess(ad)
                    }
                }.start()
            }
        }

        /**
         * SDK load errors map to the app's AdError with the SDK's own code and message.
         */
        override fun onInterstitialLoadFail(adError: com.bytedance.msdk.api.AdError) {
            LogUtils.debug("ad-lib", "聚合插屏广告请求失败，msg:${adError.message}")
            listener.onFailure(AdError(adError.code, adError.message))
        }
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Mediation && adType == AdType.FullScreen
    }
}
