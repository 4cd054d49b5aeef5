/*
 * Loads one Kuaishou feed template ad. loadAd builds a scene for the slot id and hands it to the
 * SDK load manager, and KsFeedListener turns the SDK's error or list callback into exactly one
 * onFailure or onSuccess on the caller's AdResultListener. supports claims only the Kuaishou
 * source with the FeedExpress type.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.device.monitor.LogUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene

class KsFeedAdapter : BaseAdLoader<KsFeedAd>() {

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<KsFeedAd>
    ) {
        LogUtils.debug(
            "ad-lib",
            "开始请求快手信息流模板广告，adId:$adId"
        )

        // adId must be a decimal number; toLong throws NumberFormatException otherwise, before any
        // request is made, so the caller gets an exception instead of onFailure.
        val scene = KsScene.Builder(adId.toLong())
            //广告位请求个数的属性信息
            .adNum(1)
            .build()

        KsAdSDK.getLoadManager().loadFeedAd(scene, KsFeedListener(listener))
    }

    /**
     * 快手 信息流广告
     */
    class KsFeedListener(val listener: AdResultListener<KsFeedAd>) : KsLoadManager.FeedAdListener {

        // 请求广告错误回调
        override fun onError(code: Int, msg: String?) {
            LogUtils.debug("ad-lib", "请求快手信息流模板广告失败，code:$code，msg：$msg")
            listener.onFailure(AdError(code, msg))
        }

        // 请求广告成功回调
        override fun onFeedAdLoad(ksFeedAdList: MutableList<KsFeedAd>?) {
            // Only the first ad is used; a null or empty list is reported as failure code -200.
            val ad = ksFeedAdList?.firstOrNull()
            if (ad == null) {
                LogUtils.debug("ad-lib", "请求快手信息流模板广告失败，广告为空")
                listener.onFailure(AdError(-200, "广告为空"))
            } else {
                LogUtils.debug("ad-lib", "请求快手信息流模板广告成功，KsFeedAd: $ad")
                listener.onSuccess(ad)
            }
        }
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Kuaishou && adType == AdType.FeedExpress
    }
}
