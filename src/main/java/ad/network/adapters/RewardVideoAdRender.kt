/*
 * Shows a rewarded video ad held as RewardVideoAd and forwards its show, click, video-complete and
 * close events to an AdListener. render always throws, so callers must use show. The listener is
 * registered before adBean.show(), and destroy resets the ad.
 */
package ad.network.adapters

import android.app.Activity
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads2.RewardVideoAd
import app.device.monitor.LogUtils
import ad.widget.AdLayoutHost
import ad.widget.AdWidget

class RewardVideoAdRender : AdAdapter<RewardVideoAd>() {

    /**
     * Only the bean type is checked, so any response that carries a RewardVideoAd is handled here,
     * whatever its ad type.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is RewardVideoAd
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        // This adapter works only through show. Calling render always throws.
        throw java.lang.Exception("腾讯激励视频不能调用这个接口")
    }

    override fun show(
        activity: Activity,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充腾讯激励视频广告")
        adBean.setEventListener(object : RewardVideoAd.RewardVideoAdListener {
            override fun onAdShow() {
                LogUtils.debug("ad-lib", "腾讯激励视频广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onAdClick() {
                LogUtils.debug("ad-lib", "腾讯激励视频广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onVideoComplete() {
                LogUtils.debug("ad-lib", "腾讯激励视频广告播放完")
                adBehaviorCallback.onAdClicked(adCall)
            }

            override fun onAdClose() {
                LogUtils.debug("ad-lib", "腾讯激励视频广告关闭")
                adBehaviorCallback.onAdClosed(adCall)
            }

        })
        // The listener is set first, so every event raised once show runs reaches the callback.
        adBean.show()
    }

    override fun destroy() {
        // destroy resets the ad rather than calling a destroy method on it.
        adBean.reset()
    }
}
