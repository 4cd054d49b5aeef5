/*
 * Adapts a TTRewardVideoAd from the Bytedance open ad SDK to the AdAdapter contract. matches
 * selects it by type. show registers an interaction listener that relays SDK events to the
 * caller's AdListener, then starts playback on the given activity. destroy clears dislike state
 * and detaches that listener, so it undoes what show set up. The render path is not supported for
 * this ad kind.
 */
package ad.network.adapters

import android.app.Activity
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads2.DislikeCleaner
import app.device.monitor.LogUtils
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * 头条激励视频广告渲染器
 *
 */
class RewardVideoAdRenderer : AdAdapter<TTRewardVideoAd>() {
    /**
     * Selection depends only on the runtime type of adResponse.adBean, and any other ad object
     * returns false.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is TTRewardVideoAd
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        // Reward video is shown only through show. Calling render always throws.
        throw Exception("头条激励视频不能调用这个接口")
    }

    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        LogUtils.debug("ad-lib", "填充头条激励视频广告")
        // The listener is set before showRewardVideoAd so that events from the playing ad reach
        // it, and every relayed callback passes the adapter's adCall.
        adBean.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdClose() {
                LogUtils.debug("ad-lib", "头条激励视频关闭")
                adBehaviorCallback.onAdClosed(adCall)
            }

            override fun onAdShow() {
                LogUtils.debug("ad-lib", "头条激励视频展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onAdVideoBarClick() {
                LogUtils.debug("ad-lib", "头条激励视频Bar点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String,
                code: Int,
                msg: String
            ) {
                LogUtils.debug("ad-lib", "头条激励视频奖励验证：" + rewardVerify + " 数量：" + rewardAmount + " 奖励内容：" + rewardName)
                // Reward verification is reported as onAdClicked whatever rewardVerify says, and
                // the flag, amount and name are only logged.
                adBehaviorCallback.onAdClicked(adCall)
            }

            override fun onSkippedVideo() {
                LogUtils.debug("ad-lib", "头条激励视频跳过")
                adBehaviorCallback.onAdRequest(adCall)
            }

            // Video completion is only logged, and no AdListener callback fires for it.
            override fun onVideoComplete() {
                LogUtils.debug("ad-lib", "头条激励视频播完")
            }

            override fun onVideoError() {
                LogUtils.debug("ad-lib", "头条激励视频异常")
                // Video errors use onAdRequest just like skips, so the listener receives the same
                // call for both cases.
                adBehaviorCallback.onAdRequest(adCall)
            }
        })
        adBean.showRewardVideoAd(activity)


    }

    override fun destroy() {
        LogUtils.debug("ad-lib", "头条激励视频销毁")
        DislikeCleaner.clearDislike(adBean)
        // Passing null detaches the listener, so later SDK events no longer reach the AdListener
        // captured in show.
        adBean.setRewardAdInteractionListener(null)
    }
}
