/*
 * Loads a vertical Toutiao reward video ad for the RewardVideo type and passes it to an
 * AdResultListener. Alongside the 1080×1920 sizes, the slot carries a fixed reward name, an amount
 * of 1 and an empty user id. RewardVideoListener then maps the SDK's callbacks to one success or
 * failure on the caller's listener.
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
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class ToutiaoRewardVideoLoader : BaseAdLoader<TTRewardVideoAd>() {

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTRewardVideoAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求头条激励视频广告，adId:$adId")
        // Every request carries the same reward settings whatever adRequest holds; the reward
        // amount is always 1.
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setExpressViewAcceptedSize(1080f, 1920f)
            .setRewardName("金币")
            .setRewardAmount(1)
            .setUserID("")
            .setOrientation(TTAdConstant.VERTICAL)
            .build()
        TTAdSdk.getAdManager().createAdNative(AppHolder.application)
            .loadRewardVideoAd(adSlot, RewardVideoListener(listener))
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Toutiao && adType == AdType.RewardVideo
    }

    private class RewardVideoListener(private val listener: AdResultListener<TTRewardVideoAd>) :
        TTAdNative.RewardVideoAdListener {
        /**
         * The SDK's code and message go into AdError unchanged.
         */
        override fun onError(errCode: Int, message: String?) {
            LogUtils.debug("ad-lib", "请求头条激励视频广告失败，errorCode:$errCode，message${message}")
            listener.onFailure(AdError(errCode, message))
        }

        /**
         * Success is reported on load. onRewardVideoCached below only logs, so the caller is not
         * told when caching finishes.
         */
        override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
            LogUtils.debug("ad-lib", "请求头条激励视频广告成功，ttRewardVideoAd:$ttRewardVideoAd")
            listener.onSuccess(ttRewardVideoAd)
        }

        override fun onRewardVideoCached() {
            LogUtils.debug("ad-lib", "头条激励视频-onRewardVideoCached")
        }

    }
}
