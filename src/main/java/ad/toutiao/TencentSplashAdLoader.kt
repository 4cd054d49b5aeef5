/*
 * Loads a splash ad for AdSource.Tencent splash requests through the app's SplashAd wrapper.
 * loadAd() attaches a SplashListener before calling load(), so the listener is already in place
 * when loading starts. The listener forwards either the loaded SplashAd or the error code and
 * message to the AdResultListener.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.ads2.SplashAd
import app.device.monitor.LogUtils

class TencentSplashAdLoader : BaseAdLoader<SplashAd>() {

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<SplashAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求腾讯开屏广告，adId:$adId")

        // A fresh SplashAd is created for every request, so no state is shared between loads.
        val tencentSplashAd = SplashAd()
        tencentSplashAd.setLoadListener(SplashListener(listener))
        tencentSplashAd.load(context, adId)
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Tencent && adType == AdType.Splash
    }

    class SplashListener(private val listener: AdResultListener<SplashAd>) :
        SplashAd.SplashAdListener {

        /**
         * Code and message are passed through as received, with no defaults substituted.
         */
        override fun onError(errorCode: Int, message: String) {
            LogUtils.debug("ad-lib","请求腾讯开屏广告失败，errorCode:$errorCode, message:$message")
            listener.onFailure(AdError(errorCode,message))
        }

        override fun onLoaded(adBean: SplashAd) {
            LogUtils.debug("ad-lib","请求腾讯开屏广告成功，adBean:$adBean")
            listener.onSuccess(adBean)
        }

    }
}
