/*
 * Loads a banner-native ad for an ad slot id and relays the outcome to an AdResultListener. loadAd
 * builds the ad from the request, attaches a BannerNativeListener that wraps the caller's
 * listener, and then starts the load. The wrapper logs each result and forwards either an AdError
 * or the loaded ad.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.ads.model.AdError
import app.ads2.BannerNativeAd
import app.device.monitor.LogUtils

class BannerNativeAdLoader : BaseAdLoader<BannerNativeAd>() {

    override fun loadAd(context: Context, adRequest: AdRequest, adId: String, listener: AdResultListener<BannerNativeAd>) {
        val tencentAD = BannerNativeAd(adRequest)
        // The listener is attached before load is started, so whichever outcome load reports has
        // somewhere to go.
        tencentAD.setLoadListener(BannerNativeListener(listener))
        tencentAD.load(context,adId)
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        // Only the pair AdSource.Tencent with AdType.BannerNative matches; for example,
        // AdSource.Tencent with AdType.FullScreen returns false.
        return adSource == AdSource.Tencent && adType == AdType.BannerNative
    }

    class BannerNativeListener(private val listener: AdResultListener<BannerNativeAd>): BannerNativeAd.BannerNativeAdListener {
        override fun onError(errorCode: Int, message: String) {
            LogUtils.debug("ad-lib", "请求腾讯原生模板广告失败，errorCode:$errorCode, message:$message")
            listener.onFailure(AdError(errorCode,message))
        }

        override fun onLoaded(adBean: BannerNativeAd) {
            LogUtils.debug("ad-lib", "请求腾讯原生模板广告成功，adBean:$adBean")
            listener.onSuccess(adBean)
        }
    }
}
