/*
 * Plays a bytedance mediation full-screen video ad and passes its playback events on to an
 * AdListener. Any response whose ad is a TTFullVideoAd matches. The ad starts only through show;
 * render always throws. destroy only destroys the ad.
 */
package ad.network.adapters

import android.app.Activity
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.device.monitor.LogUtils
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener

/**
 * 全屏视频广告的
 */
class TtFullVideoAdapter : AdAdapter<TTFullVideoAd>() {
  override fun destroy() {
    adBean.destroy()
  }

  override fun matches(adResponse: AdResponse): Boolean {
    return adResponse.adBean is TTFullVideoAd
  }

  override fun render(
    activity: Activity,
    adTag: String,
    fangAdView: AdLayoutHost,
    customAdWidget: Array<AdWidget>,
    adBehaviorCallback: AdListener
  ) {
    // Full-screen video has no view to put in a host, so render is rejected.
    throw Exception("聚合视频广告不能调用这个接口")
  }

  override fun show(
    activity: Activity, adTag: String, adBehaviorCallback: AdListener
  ) {
    LogUtils.debug("ad-lib", "填充聚合视频广告")
    // The listener is handed over with the show call, so this playback's events go to the
    // AdListener given here.
    adBean.showFullAd(activity, object : TTFullVideoAdListener {
      override fun onFullVideoAdClick() {
        LogUtils.debug("ad-lib", "聚合视频广告点击")
        adBehaviorCallback.onAdLoaded(adCall)
      }

      override fun onFullVideoAdClosed() {
        LogUtils.debug("ad-lib", "聚合视频广告关闭")
        adBehaviorCallback.onAdClosed(adCall)
      }

      override fun onFullVideoAdShow() {
        LogUtils.debug("ad-lib", "聚合视频广告展示")
        adBehaviorCallback.onAdCompleted(adCall)
      }

      override fun onSkippedVideo() {
        LogUtils.debug("ad-lib", "聚合视频广告跳过")
        adBehaviorCallback.onAdRequest(adCall)
      }

      override fun onVideoComplete() {
        LogUtils.debug("ad-lib", "聚合视频广告播放完")
        adBehaviorCallback.onAdClicked(adCall)
      }

      override fun onVideoError() {
        // Playback errors are only logged; the AdListener receives no call for them.
        LogUtils.debug("ad-lib", "聚合视频广告播放异常")
      }
    })
  }
}
