/*
 * Loads one self-rendered feed ad through the mediation SDK. loadAd creates a TTUnifiedNativeAd
 * for the slot id and requests a single 640x320 ad with video options from AdVideoOptions, and
 * TtNativeListener passes the first returned ad or the mapped error to the caller's listener.
 * supports claims Mediation with either Native or Feed, so both types share this loader.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.device.monitor.LogUtils
import ad.config.AdVideoOptions
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd

/**
 * 聚合自渲染信息流广告加载器
 */
class TtNativeAdapter : BaseAdLoader<TTNativeAd>() {

    /**
     * Unlike the banner and interstitial loaders, any Context is used as is; no Activity check is
     * made.
     */
    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTNativeAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求聚合Native广告，adId:$adId")
        //创建自渲染广告获取类，参数二为代码位id
        val mTTUnifiedNativeAd = TTUnifiedNativeAd(context, adId)
        //设置请求参数
        mTTUnifiedNativeAd.loadAd(
            AdSlot.Builder()
                .setTTVideoOption(AdVideoOptions.createVideoOptions())
                .setAdStyleType(2)
                .setSupportDeepLink(true)
                .setImageAdSize(640, 320)
                .setAdCount(1)
                .setOrientation(2)
                .build(), TtNativeListener(listener)
        )
    }

    /**
     * 聚合自渲染信息流广告网络请求回调接口
     */
    class TtNativeListener(private val listener: AdResultListener<TTNativeAd>) :
        TTNativeAdLoadCallback {
        override fun onAdLoaded(ttNativeAdList: MutableList<TTNativeAd>?) {
            // A null or empty list counts as failure with code -2, not the -200 the other loaders
            // use; otherwise only the first ad is returned, even if more arrived.
            if (ttNativeAdList.isNullOrEmpty()) {
                LogUtils.debug("ad-lib", "聚合Native广告请求失败，msg: ad is empty")
                listener.onFailure(AdError(-2, "ad is empty"))
            } else {
                LogUtils.debug("ad-lib", "聚合Native广告请求成功")
                listener.onSuccess(ttNativeAdList.first())
            }
        }

        /**
         * 聚合自渲染信息流广告网络请求错误回调接口,广告请求数据失败会回调该接口
         */
        override fun onAdLoadedFial(adError: com.bytedance.msdk.api.AdError) {
            LogUtils.debug("ad-lib", "聚合Native广告请求失败，msg:${adError.message}")
            // The SDK's code and message are copied into the app's AdError.
            listener.onFailure(AdError(adError.code, adError.message))
        }
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Mediation &&
                (adType == AdType.Native || adType == AdType.Feed)
    }
}
