/*
 * Loads a rewarded video through the mediation SDK for the Mediation source with the RewardVideo
 * type. loadAd creates the TTRewardAd from the given context, with no Activity check, and gives
 * that instance to the callback. The callback returns it once the video is cached, or maps the SDK
 * error on failure.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.device.monitor.LogUtils
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.TTVideoOption
import com.bytedance.msdk.api.reward.TTRewardAd
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback

/**
 * 聚合激励视频广告加载器
 */
class RewardAdLoader : BaseAdLoader<TTRewardAd>() {
    override fun supports(adSource: AdSource, adType: AdType) =
        adSource == AdSource.Mediation && adType == AdType.RewardVideo

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTRewardAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求聚合激励视频广告")
        val ad = TTRewardAd(context, adId)
        // The video option mutes playback and sets the AdMob app volume to 0f. The reward name,
        // amount and user id are fixed values.
        ad.loadRewardAd(
            AdSlot.Builder()
                .setTTVideoOption(TTVideoOption.Builder().setMuted(true).setAdmobAppVolume(0f).build())
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("user")//用户id
                .setOrientation(1)
                .build(),
            RewardAdCallback(listener, ad)
        )
    }

    /**
     * 聚合激励视频广告
     */
    class RewardAdCallback(
        private val listener: AdResultListener<TTRewardAd>,
        private val ad: TTRewardAd
    ) : TTRewardedAdLoadCallback {

        override fun onRewardVideoAdLoad() {
            LogUtils.debug("ad-lib", "聚合激励视频广告：onRewardVideoAdLoad")
        }

        /**
         * Success is reported only once the video is cached. onRewardVideoAdLoad just logs.
         */
        override fun onRewardVideoCached() {
            LogUtils.debug("ad-lib", "聚合激励视频广告加载成功")
            listener.onSuccess(ad)
        }

        override fun onRewardVideoLoadFail(adError: com.bytedance.msdk.api.AdError) {
            LogUtils.debug("ad-lib", "聚合激励视频广告加载失败, msg:${adError.message}")
            listener.onFailure(AdError(adError.code, adError.message))
        }
    }
}
