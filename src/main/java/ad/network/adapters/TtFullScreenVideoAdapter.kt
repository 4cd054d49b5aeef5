/*
 * Plays a full-screen video ad from the TTFullScreenVideoAd SDK, and only through show, because
 * render always throws. show attaches an interaction listener and then starts playback on the
 * given activity. The listener maps show to onAdCompleted, the bar click to onAdLoaded, close to
 * onAdClosed, video completion to onAdClicked and a skip to onAdRequest. destroy clears dislike
 * state through DislikeCleaner and detaches the listener.
 */
package ad.network.adapters

import android.app.Activity
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads2.DislikeCleaner
import app.device.monitor.LogUtils
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

/**
 * 穿山甲头条视频广告适配器
 *
 */
class TtFullScreenVideoAdapter : AdAdapter<TTFullScreenVideoAd>() {
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is TTFullScreenVideoAd
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        throw Exception("头条视频不能调用这个接口")
    }

    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        LogUtils.debug("ad-lib", "填充头条视频广告")
        adBean.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                LogUtils.debug("ad-lib", "头条视频展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onAdVideoBarClick() {
                LogUtils.debug("ad-lib", "头条视频Bar点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdClose() {
                LogUtils.debug("ad-lib", "头条视频关闭")
                adBehaviorCallback.onAdClosed(adCall)
            }

            override fun onVideoComplete() {
                LogUtils.debug("ad-lib", "头条视频播完")
                // Completion of playback is forwarded as onAdClicked, separate from the bar click
                // above.
                adBehaviorCallback.onAdClicked(adCall)
            }

            override fun onSkippedVideo() {
                LogUtils.debug("ad-lib", "头条视频跳过")
                // A skip is reported on its own through onAdRequest, not as a close.
                adBehaviorCallback.onAdRequest(adCall)
            }
        })
        // Playback starts only after the listener is attached, so the first show event is already
        // forwarded.
        adBean.showFullScreenVideoAd(activity)
    }

    override fun destroy() {
        LogUtils.debug("ad-lib", "头条视频销毁")
        // Dislike state is cleared first, then the listener set in show is replaced with null.
        DislikeCleaner.clearDislike(adBean)
        adBean.setFullScreenVideoAdInteractionListener(null)
    }
}
