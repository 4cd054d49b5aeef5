/*
 * Requests one Toutiao feed ad for a given code id and hands the result to an AdResultListener.
 * loadAd builds an AdSlot and asks the SDK's ad native to load feed ads. It passes a
 * FeedLoadListener that keeps the id and the caller's listener. When the SDK calls that listener
 * back, each callback ends in a single onSuccess or onFailure on the caller's listener.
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
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd

class ToutiaoFeedLoader : BaseAdLoader<TTFeedAd>() {

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTFeedAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求头条信息流/自渲染插屏广告，adId:$adId")
        // Asks for a single ad, so the check in onFeedAdLoad accepts a list of exactly one.
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setImageAcceptedSize(640, 320)
            .build()
        TTAdSdk.getAdManager().createAdNative(AppHolder.application)
            .loadFeedAd(adSlot, FeedLoadListener(adId, listener))
    }

    /**
     * True for Toutiao with Feed or PartScreenNative; any other source or type is declined.
     */
    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Toutiao
                && (adType == AdType.Feed || adType == AdType.PartScreenNative)
    }

    private class FeedLoadListener(
        private val adId: String,
        private val listener: AdResultListener<TTFeedAd>
    ) :
        TTAdNative.FeedAdListener {
        override fun onError(errorCode: Int, message: String?) {
            LogUtils.debug("ad-lib", "请求头条信息流/自渲染插屏广告失败，errorCode:$errorCode，message:$message")
            listener.onFailure(AdError(errorCode, message))
        }

        override fun onFeedAdLoad(list: List<TTFeedAd>?) {
            if (list != null && list.size == 1) {
                LogUtils.debug("ad-lib", "请求头条信息流/自渲染插屏广告成功，adId:$adId")
                listener.onSuccess(list.first())
            } else {
                onError(-200, "头条信息流/自渲染插屏广告列表异常，列表数：${list?.size}")
            }
        }

    }
}
