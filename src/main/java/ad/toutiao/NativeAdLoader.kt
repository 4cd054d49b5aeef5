/*
 * Loads one native ad through the mediation SDK for the Mediation source with either the
 * FeedExpress or BannerNative type. loadAd builds the AdSlot inline, asking for one ad whose image
 * width comes from the request, and hands a per-request callback to TTUnifiedNativeAd. The
 * callback reports the first ad of a non-empty list as success and everything else as failure.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import ad.config.AdVideoOptions
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.device.monitor.LogUtils
import app.device.monitor.ScreenUtils
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd

class NativeAdLoader : BaseAdLoader<TTNativeAd>() {
    override fun supports(adSource: AdSource, adType: AdType) =
        adSource == AdSource.Mediation && (adType == AdType.FeedExpress || adType == AdType.BannerNative)

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTNativeAd>,
    ) {
        LogUtils.debug("ad-lib", "开始请求聚合Native模板广告, adId:$adId")
        // The width becomes an Int by truncation, so an ekavw of 330.7 requests 330, and the
        // height is passed as 0. Unlike the video and splash loaders, this path needs no Activity.
        TTUnifiedNativeAd(context, adId).loadAd(
            AdSlot.Builder()
                .setTTVideoOption(AdVideoOptions.createVideoOptions())
                .setAdStyleType(1)
                .setSupportDeepLink(true)
                .setImageAdSize(
                    (adRequest.getParam("ekavw") as Number?)?.toFloat()?.toInt()
                        ?: (ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 30).toInt(),
                    0
                ) // 宽度未指定时取屏幕宽度(dp)减30
                .setAdCount(1)
                .setOrientation(2)
                .build(),
            NativeAdCallback(listener)
        )
    }

    /**
     * 聚合广告
     */
    class NativeAdCallback(private val listener: AdResultListener<TTNativeAd>) :
        TTNativeAdLoadCallback {
        override fun onAdLoadedFial(adError: com.bytedance.msdk.api.AdError) {
            LogUtils.debug("ad-lib", "聚合Native模板广告请求失败，msg:${adError.message}")
            listener.onFailure(AdError(adError.code, adError.message))
        }

        override fun onAdLoaded(ads: MutableList<TTNativeAd>?) {
            // Null and empty lists both fail with -2. With several ads only the first is passed
            // on, unlike the Toutiao loaders, which reject any count other than one.
            if (ads.isNullOrEmpty()) {
                LogUtils.debug("ad-lib", "聚合Native模板广告请求失败，msg: ad is empty")
                listener.onFailure(AdError(-2, "ad is empty"))
            } else {
                LogUtils.debug("ad-lib", "聚合Native模板广告请求成功")
                listener.onSuccess(ads.first())
            }
        }
    }
}
