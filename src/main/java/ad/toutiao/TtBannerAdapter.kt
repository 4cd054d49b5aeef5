/*
 * Loads a banner through the mediation SDK. loadAd works out the banner width, requires an
 * Activity, configures a TTBannerViewAd and starts its load, and TtBannerListener reports that
 * same banner object on success or the mapped SDK error on failure. supports claims only Mediation
 * with Banner.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.device.monitor.LogUtils
import app.device.monitor.ScreenUtils
import app.device.monitor.asActivity as findActivity
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack
import com.bytedance.msdk.api.banner.TTBannerViewAd

/**
 * 聚合 Banner 广告加载器
 */
class TtBannerAdapter : BaseAdLoader<TTBannerViewAd>() {

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTBannerViewAd>
    ) {
        // The width may come from the request param "ekavw" as any Number, and a non-number value
        // makes this cast throw; when it is absent the width is the screen width in dp minus 30,
        // e.g. a screen converting to 360 dp gives 330.
        val expressViewWidth = adRequest.getParam("ekavw") as Number?
        val value = if (expressViewWidth != null) {
            expressViewWidth.toFloat()
        } else {
            ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 30
        }

        LogUtils.debug("ad-lib", "开始请求聚合Banner广告, adId:$adId，广告控件宽度：$value")
        // The banner view needs an Activity; without one the load fails at once with -200 and no
        // SDK object is created.
        val activity = context.findActivity()
        if (activity == null) {
            listener.onFailure(AdError(-200, "context not activity"))
            return
        }
        //创建TTBannerViewAd对象，第一个参数Activity，第二个参数：代码位ID
        val ttBannerViewAd = TTBannerViewAd(activity, adId)

        //设置轮播的时间间隔
        ttBannerViewAd.setRefreshTime(30)
        ttBannerViewAd.setAllowShowCloseBtn(true)
        //创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setSupportDeepLink(true)
            .setImageAdSize(value.toInt(), 0)
            .build()
        // The listener keeps the banner object because the SDK's success callback carries no ad,
        // so this instance is what the caller receives.
        ttBannerViewAd.loadAd(adSlot, TtBannerListener(listener, ttBannerViewAd))
    }

    /**
     * 聚合 banner 广告加载回调
     */
    class TtBannerListener(
        private val listener: AdResultListener<TTBannerViewAd>,
        private val ad: TTBannerViewAd
    ) : TTAdBannerLoadCallBack {
        override fun onAdFailedToLoad(adError: com.bytedance.msdk.api.AdError) {
            LogUtils.debug("ad-lib", "聚合Banner广告请求失败，msg:${adError.message}")
            listener.onFailure(AdError(adError.code, adError.message))
        }

        /**
         * 广告加载时调用。
         */
        override fun onAdLoaded() {
            LogUtils.debug("ad-lib", "聚合Banner广告请求成功")
            listener.onSuccess(ad)
        }

    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Mediation && adType == AdType.Banner
    }
}
