/*
 * Drives a full-screen ad held as a FullScreenAd, and only show can be used with it because render
 * always throws. show first registers an event listener and then asks the ad to show itself. The
 * ad's show, close and click events reach the AdListener as onAdCompleted, onAdClosed and
 * onAdLoaded. If the ad declines to show, onAdClosed is sent right away. destroy resets the ad
 * object.
 */
package ad.network.adapters

import android.app.Activity
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads2.FullScreenAd
import app.device.monitor.LogUtils

/**
 * 腾讯全屏广告适配器
 *
 */
class TencentFullScreenAdapter : AdAdapter<FullScreenAd>() {

    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is FullScreenAd
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        // This throws on every call, so callers must use show for this ad type.
        throw Exception("腾讯全屏不能调用这个接口")
    }

    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        LogUtils.debug("ad-lib", "填充腾讯全屏广告")
        // The listener is set before the show call below, so events fired during showing are
        // already forwarded.
        adBean.setEventListener(object : FullScreenAd.InterstitialEventListener {
            override fun onAdShow() {
                LogUtils.debug("ad-lib", "腾讯全屏广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onAdClose() {
                LogUtils.debug("ad-lib", "腾讯全屏广告关闭")
                adBehaviorCallback.onAdClosed(adCall)
            }

            override fun onAdClick() {
                LogUtils.debug("ad-lib", "腾讯全屏广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }
        })
        // When showAd returns false, the ad is reported as closed so the caller's flow ends as if
        // it were dismissed. onAdCompleted never fires on this path.
        if (!adBean.show(activity)) {
            LogUtils.debug("ad-lib", "腾讯全屏广告无效")
            adBehaviorCallback.onAdClosed(adCall)
        }
    }

    /**
     * Resets the ad object. The adapter does not detach the listener it set in show.
     */
    override fun destroy() {
        adBean.reset()
    }
}
