/*
 * Loads a full-screen video through the mediation SDK for the Mediation source with the Video
 * type. loadAd first needs an Activity from the context, then creates the TTFullVideoAd itself. It
 * passes that same instance into the callback, because the SDK's load callbacks carry no ad. The
 * caller only hears back once the video is cached or the load fails.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.device.monitor.LogUtils
import app.device.monitor.asActivity as findActivity
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback
import ad.config.AdVideoOptions

/**
 * 聚合视频广告加载器
 */
class FullVideoAdLoader : BaseAdLoader<TTFullVideoAd>() {
    override fun supports(adSource: AdSource, adType: AdType) =
        adSource == AdSource.Mediation && adType == AdType.Video

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTFullVideoAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求聚合视频广告, adId:$adId")
        val activity = context.findActivity()
        // Without an Activity, the listener fails at once with -200 and no SDK request is made.
        if (activity == null) {
            listener.onFailure(AdError(-200, "context not activity"))
            return
        }

        val ad = TTFullVideoAd(activity, adId)
        ad.loadFullAd(
            AdSlot.Builder()
                .setTTVideoOption(AdVideoOptions.createVideoOptions())
                .setSupportDeepLink(true) // 是否支持DeepLink
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1)
                .build(),
            FullVideoAdCallback(listener, ad)
        )
    }

    /**
     * 聚合广告
     */
    class FullVideoAdCallback(
        private val listener: AdResultListener<TTFullVideoAd>,
        private val ad: TTFullVideoAd
    ) : TTFullVideoAdLoadCallback {

        /**
         * Only logs here. The listener is not told anything until onFullVideoCached or
         * onFullVideoLoadFail runs.
         */
        override fun onFullVideoAdLoad() {
            LogUtils.debug("ad-lib", "请求聚合视频广告：onFullVideoAdLoad")
        }

        override fun onFullVideoCached() {
            LogUtils.debug("ad-lib", "请求聚合视频广告成功")
            // Hands back the instance created in loadAd.
            listener.onSuccess(ad)
        }

        /**
         * The SDK error's code and message are copied into the app's own AdError type.
         */
        override fun onFullVideoLoadFail(adError: com.bytedance.msdk.api.AdError) {
            LogUtils.debug("ad-lib", "请求聚合视频广告失败, msg:${adError.message}")
            listener.onFailure(AdError(adError.code, adError.message))
        }
    }
}
