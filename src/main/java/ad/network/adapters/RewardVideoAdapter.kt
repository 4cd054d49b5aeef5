/*
 * Plays a TTRewardAd full-screen instead of inside a layout. matches accepts any response whose ad
 * object is a reward ad, render always throws, and show starts playback with a listener that
 * forwards the ad's playback events to the AdListener along with adCall. destroy releases the SDK
 * ad.
 */
package ad.network.adapters

import android.app.Activity
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.device.monitor.LogUtils
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.reward.TTRewardAd
import com.bytedance.msdk.api.reward.TTRewardedAdListener

/**
 * 聚合激励视频广告适配器
 *
 **/
internal class RewardVideoAdapter : AdAdapter<TTRewardAd>() {

    override fun destroy() {
        adBean.destroy()
    }

    /**
     * No AdType is checked here, unlike the native adapters; the ad object's class alone decides.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is TTRewardAd
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        // Reward ads have no inline layout, so this entry always throws and callers must go
        // through show.
        throw Exception("聚合激励视频广告不能调用这个接口")
    }

    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        LogUtils.debug("ad-lib", "填充聚合激励视频广告")
        // Events arrive through this listener; video completion and video errors are only logged
        // and never reach adBehaviorCallback.
        adBean.showRewardAd(activity, object : TTRewardedAdListener {
            override fun onRewardClick() {
                LogUtils.debug("ad-lib", "聚合激励视频广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onRewardedAdClosed() {
                LogUtils.debug("ad-lib", "聚合激励视频广告关闭")
                adBehaviorCallback.onAdClosed(adCall)
            }

            override fun onRewardedAdShow() {
                LogUtils.debug("ad-lib", "聚合激励视频广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onRewardVerify(rewardItem: RewardItem) {
                LogUtils.debug("ad-lib", "聚合激励视频广告onRewardVerify")
                adBehaviorCallback.onAdClicked(adCall)
            }

            override fun onSkippedVideo() {
                LogUtils.debug("ad-lib", "聚合激励视频广告跳过")
                adBehaviorCallback.onAdRequest(adCall)
            }

            override fun onVideoComplete() {
                LogUtils.debug("ad-lib", "聚合激励视频广告播放完")
            }

            override fun onVideoError() {
                LogUtils.debug("ad-lib", "聚合激励视频广告展示异常")
            }
        })
    }
}
