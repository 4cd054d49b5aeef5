/*
 * Plays a VideoAd through show, which registers a listener forwarding click, close, show and
 * playback-complete events to the AdListener with the bound call, then lets the SDK present the ad
 * from the activity. render always throws, and destroy calls the bean's reset, so bind must
 * precede either show or destroy.
 */
package ad.network.adapters

import android.app.Activity
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads2.VideoAd
import app.device.monitor.LogUtils

class TencentVideoAdapter : AdAdapter<VideoAd>() {

    override fun matches(adResponse: AdResponse):Boolean {
        return (adResponse.adBean is VideoAd)
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        // Video ads play through show in their own screen; render always throws for them.
        throw Exception("腾讯视频不能调用这个接口")
    }

    override fun show(
        activity: Activity,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充腾讯视频广告")
        // Registering before show means the listener is already in place for any event the SDK
        // raises once presentation starts.
        adBean.setEventListener(object : VideoAd.FullScreenEventListener {
            override fun onAdClick() {
                LogUtils.debug("ad-lib", "腾讯视频广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdClose() {
                LogUtils.debug("ad-lib", "腾讯视频广告关闭")
                adBehaviorCallback.onAdClosed(adCall)
            }

            override fun onAdShow() {
                LogUtils.debug("ad-lib", "腾讯视频广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onVideoComplete() {
                LogUtils.debug("ad-lib", "腾讯视频广告播放完")
                adBehaviorCallback.onAdClicked(adCall)
            }
        })
        adBean.show(activity)
    }

    override fun destroy() {
        // This reads adBean, so calling destroy on an unbound adapter throws
        // UninitializedPropertyAccessException.
        adBean.reset()

    }

}
