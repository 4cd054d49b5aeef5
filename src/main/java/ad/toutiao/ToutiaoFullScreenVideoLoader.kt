/*
 * Loads a vertical Toutiao full-screen video ad and passes it to an AdResultListener. loadAd fills
 * an AdSlot with the code id, 1080×1920 sizes and vertical orientation. It then starts an
 * asynchronous load whose callbacks arrive in FullScreenVideoListener. That listener reports
 * success as soon as onFullScreenVideoAdLoad fires. onFullScreenVideoCached only logs, so the
 * cache callback never reaches the caller.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.core.AppHolder
import app.device.monitor.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

class ToutiaoFullScreenVideoLoader : BaseAdLoader<TTFullScreenVideoAd>() {

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTFullScreenVideoAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求头条视频广告，adId:$adId")

        //创建全屏视频广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(1080f, 1920f)
            .setImageAcceptedSize(1080, 1920)
            .setOrientation(TTAdConstant.VERTICAL)
            .build()

        //异步请求全屏视频广告
        TTAdSdk.getAdManager().createAdNative(AppHolder.application)
            .loadFullScreenVideoAd(adSlot, FullScreenVideoListener(listener))
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        // Only Toutiao with the Video type is handled by this loader.
        return adSource == AdSource.Toutiao && adType == AdType.Video
    }

    private class FullScreenVideoListener(private val listener: AdResultListener<TTFullScreenVideoAd>) : TTAdNative.FullScreenVideoAdListener {
        /**
         * The SDK's error code and message are forwarded unchanged in AdError.
         */
        override fun onError(errCode: Int, message: String?) {
            LogUtils.debug("ad-lib", "请求头条视频广告失败，errorCode:$errCode，message:$message")
            listener.onFailure(AdError(errCode, message))
        }

        /**
         * The parameter is non-null in this signature, so the ad is passed on as success with no
         * empty check.
         */
        override fun onFullScreenVideoAdLoad(ttFullScreenVideoAd: TTFullScreenVideoAd) {
            LogUtils.debug("ad-lib", "请求头条视频广告成功，ttFullScreenVideoAd:$ttFullScreenVideoAd")
            listener.onSuccess(ttFullScreenVideoAd)
        }

        /**
         * Only logged; the caller's listener gets no call here.
         */
        override fun onFullScreenVideoCached() {
            LogUtils.debug("ad-lib", "头条视频广告-onFullScreenVideoCached")
        }
    }

}
