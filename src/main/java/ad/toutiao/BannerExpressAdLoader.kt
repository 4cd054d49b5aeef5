/*
 * Loads a single Toutiao banner express ad. supports claims only the Toutiao source with the
 * Banner type. loadAd builds an AdSlot sized from the request and starts the SDK load. The nested
 * callback then turns the SDK result into one onSuccess or onFailure on the caller's listener. The
 * loader keeps no state between calls, and each request gets its own callback bound to its
 * listener.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import ad.config.AdSizeRatio
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.core.AppHolder
import app.device.monitor.LogUtils
import app.device.monitor.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 头条Banner广告加载器
 */
class BannerExpressAdLoader : BaseAdLoader<TTNativeExpressAd>() {
    override fun supports(adSource: AdSource, adType: AdType) =
        adSource == AdSource.Toutiao && adType == AdType.Banner

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTNativeExpressAd>
    ) {
        // Width in dp comes from the ekavw param as any Number. Without it, the screen width run
        // through pxToDp minus 30 is used, so 360 gives 330f. A value there that is not a Number
        // throws ClassCastException on the cast.
        val adViewWidth = (adRequest.getParam("ekavw") as Number?)?.toFloat()
            ?: (ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 30).toFloat()
        val sizeRatio: AdSizeRatio = adRequest.getParam("ekar") ?: AdSizeRatio.Radio600x90
        LogUtils.debug(
            "ad-lib",
            "开始请求头条BannerExpress广告，adId:$adId，广告控件宽度：${adViewWidth}，广告宽高比：$sizeRatio"
        )

        //set acceptedSize
        val adSlot = AdSlot.Builder()
            .setCodeId(adId) //广告位id
            .setSupportDeepLink(true)
            .setAdCount(1) //请求广告数量
            .setImageAcceptedSize(sizeRatio.width, sizeRatio.height)
            .setExpressViewAcceptedSize(adViewWidth, 0f) //期望模板广告view的size,单位dp
            .build()

        //创建TTAdNative对象
        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(AppHolder.application)
        //请求广告
        adNativeLoader.loadBannerExpressAd(adSlot, BannerExpressAdCallback(listener))
    }

    /**
     * 穿山甲广告
     */
    class BannerExpressAdCallback(private val listener: AdResultListener<TTNativeExpressAd>) :
        TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, message: String?) {
            LogUtils.debug(
                "ad-lib",
                "请求头条BannerExpress广告失败，errorCode:${code}，message$message"
            )
            listener.onFailure(AdError(code, message))
        }

        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
            // Only a list of exactly one ad is a success. Null, empty or multi-ad lists are routed
            // through onError with code -200, so the listener still gets a single onFailure. For
            // example, two ads report count 2 and a null list reports null.
            if (ads?.size == 1) {
                val ad = ads.first()
                LogUtils.debug("ad-lib", "请求头条BannerExpress广告成功，ad:$ad")
                listener.onSuccess(ad)
            } else {
                val message = "头条BannerExpress广告列表异常，列表数：${ads?.size}"
                onError(-200, message)
            }
        }
    }
}
