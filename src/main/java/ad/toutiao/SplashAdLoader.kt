/*
 * Loads a splash ad through the mediation SDK for the Mediation source with the Splash type.
 * loadAd needs an Activity, creates the TTSplashAd and passes it to the callback, which hands it
 * to the listener on success. An SDK failure and a timeout both end in onFailure, the timeout with
 * code -200.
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
import com.bytedance.msdk.api.splash.TTSplashAd
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback

/**
 * 聚合开屏广告加载器
 */
class SplashAdLoader : BaseAdLoader<TTSplashAd>() {
    override fun supports(adSource: AdSource, adType: AdType) =
        adSource == AdSource.Mediation && adType == AdType.Splash

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTSplashAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求聚合开屏广告")
        val activity = context.findActivity()
        // A context that yields no Activity fails at once with -200 and never reaches the SDK.
        if (activity == null) {
            listener.onFailure(AdError(-200, "context not activity"))
            return
        }

        val ad = TTSplashAd(activity, adId)
        // Besides the slot and the callback, loadAd receives 3000 as its third argument. The image
        // size requested is 1080 by 1920.
        ad.loadAd(
            AdSlot.Builder()
                .setSupportDeepLink(true) // 是否支持DeepLink
                .setImageAdSize(1080, 1920)
                .build(),
            SplashAdCallback(listener, ad),
            3000
        )
    }

    /**
     * 聚合广告
     */
    class SplashAdCallback(
        private val listener: AdResultListener<TTSplashAd>,
        private val ad: TTSplashAd
    ) : TTSplashAdLoadCallback {
        // 广告加载失败回调
        override fun onSplashAdLoadFail(adError: com.bytedance.msdk.api.AdError) {
            LogUtils.debug("ad-lib", "聚合开屏广告加载失败，msg:${adError.message}")
            // Only the code and message of the SDK error are kept.
            listener.onFailure(AdError(adError.code, adError.message))
        }

        // 广告加载成功回调
        override fun onSplashAdLoadSuccess() {
            LogUtils.debug("ad-lib", "聚合开屏广告加载成功")
            // Delivers the instance created in loadAd, since the success callback has no
            // parameters.
            listener.onSuccess(ad)
        }

        // 广告超时回调
        override fun onAdLoadTimeout() {
            LogUtils.debug("ad-lib", "聚合开屏广告加载超时")
            listener.onFailure(AdError(-200, "load timeout"))
        }
    }
}
