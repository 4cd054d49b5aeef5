/*
 * Loads a single Toutiao interaction express ad for the FullScreen type and reports it through an
 * AdResultListener. loadAd sizes the template from the current screen width and starts
 * loadInteractionExpressAd. ExpressAdListener turns the SDK's callback into onSuccess or onFailure
 * on the caller's listener.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.core.AppHolder
import app.device.monitor.ScreenUtils
import app.device.monitor.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ToutiaoFullScreenExpressLoader : BaseAdLoader<TTNativeExpressAd>() {

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTNativeExpressAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求头条全屏广告，adId:$adId")
        // The template width in dp is 84% of the screen width; for example, a screen that pxToDp
        // reports as 360 gives 360 × 0.84 = 302.4.
        val width = ScreenUtils.pxToDp(ScreenUtils.screenWidth) * 0.84
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            //表示请求的模板广告View的大小，单位dp
            .setExpressViewAcceptedSize(width.toFloat(), 0f)
            .build()
        TTAdSdk.getAdManager().createAdNative(AppHolder.application)
            .loadInteractionExpressAd(adSlot, ExpressAdListener(listener))
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Toutiao && adType == AdType.FullScreen
    }

    private class ExpressAdListener(private val listener: AdResultListener<TTNativeExpressAd>) :
        TTAdNative.NativeExpressAdListener {
        override fun onError(errCode: Int, message: String?) {
            LogUtils.debug("ad-lib", "请求头条全屏广告失败，errorCode:$errCode，message${message}")
            listener.onFailure(AdError(errCode, message))
        }

        override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
            // Anything but exactly one ad goes through onError with the local code -200 and the
            // actual list size, so the caller sees a failure. This covers a null list, an empty
            // list or several ads.
            if (list != null && list.size == 1) {
                val ad = list.first()
                LogUtils.debug("ad-lib", "请求头条全屏广告成功，ad:$ad")
                listener.onSuccess(ad)
            } else {
                onError(-200, "头条全屏广告列表异常，列表数：${list?.size}")
            }
        }

    }
}
