/*
 * Loads one Kuaishou self-rendered native ad. loadAd builds a one-ad scene for the slot id and
 * asks the SDK load manager, and KsNativeListener maps the SDK's error or list callback to a
 * single onFailure or onSuccess on the caller's listener. supports claims only the Kuaishou source
 * with the Native type.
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
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene

class KsNativeAdapter : BaseAdLoader<KsNativeAd>() {

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<KsNativeAd>
    ) {
        LogUtils.debug(
            "ad-lib",
            "开始请求快手自渲染广告，adId:$adId"
        )

        // adId must parse as a Long; a non-numeric id throws from toLong before the SDK is called
        // and before any listener callback.
        val scene = KsScene.Builder(adId.toLong())
            //广告位请求个数的属性信息
            .adNum(1)
            .build()
        KsAdSDK.getLoadManager().loadNativeAd(scene, KsNativeListener(listener))
    }

    /**
     * 快手 信息流自渲染广告
     */
    class KsNativeListener(val listener: AdResultListener<KsNativeAd>) :
        KsLoadManager.NativeAdListener {

        // 请求广告错误回调
        override fun onError(code: Int, msg: String) {
            LogUtils.debug("ad-lib", "请求快手自渲染广告失败，code:$code，msg：$msg")
            // The SDK's code and message are passed through unchanged.
            listener.onFailure(AdError(code, msg))
        }

        // 请求广告成功回调
        override fun onNativeAdLoad(ksFeedAdList: MutableList<KsNativeAd>?) {
            // Only the first ad is used; a null or empty list becomes failure code -200.
            val ad = ksFeedAdList?.firstOrNull()
            if (ad == null) {
                LogUtils.debug("ad-lib", "请求快手自渲染广告失败，广告为空")
                listener.onFailure(AdError(-200, "广告为空"))
            } else {
                LogUtils.debug("ad-lib", "请求快手自渲染广告成功，KsFeedAd: $ad")
                listener.onSuccess(ad)
            }
        }
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Kuaishou && adType == AdType.Native
    }

}
