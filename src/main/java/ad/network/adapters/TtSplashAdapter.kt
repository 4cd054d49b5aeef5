/*
 * Shows a bytedance mediation splash ad in a ProxyAdSplashView taken from the host and passes its
 * events on to an AdListener. Any response whose ad is a TTSplashAd matches. render collects the
 * custom widget views through the host's finder, installs the listener, and then shows the ad in
 * the view it found. destroy only destroys the ad.
 */
package ad.network.adapters

import android.app.Activity
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.device.monitor.LogUtils
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import com.bytedance.msdk.api.splash.TTSplashAd
import com.bytedance.msdk.api.splash.TTSplashAdListener
import com.logic.tools.ui.ProxyAdSplashView

/**
 * 开屏广告的
 */
class TtSplashAdapter : AdAdapter<TTSplashAd>() {

  override fun destroy() {
    adBean.destroy()
  }

  override fun matches(adResponse: AdResponse): Boolean {
    return adResponse.adBean is TTSplashAd
  }

  override fun render(
    activity: Activity,
    adTag: String,
    fangAdView: AdLayoutHost,
    customAdWidget: Array<AdWidget>,
    adBehaviorCallback: AdListener
  ) {
    LogUtils.debug("ad-lib", "填充聚合开屏广告")
    val finder = fangAdView.finder
    // The custom widget views are collected through the finder before that same finder is asked
    // for the splash view.
    finder.collectWidgetViews(customAdWidget)
    // The listener is installed before showAd so that events from that call reach the AdListener.
    this.adBean.setTTAdSplashListener(object : TTSplashAdListener {
      override fun onAdClicked() {
        LogUtils.debug("ad-lib", "聚合开屏广告点击")
        adBehaviorCallback.onAdLoaded(adCall)
      }

      override fun onAdDismiss() {
        LogUtils.debug("ad-lib", "聚合开屏广告关闭")
        adBehaviorCallback.onAdClosed(adCall)
      }

      override fun onAdShow() {
        LogUtils.debug("ad-lib", "聚合开屏广告展示")
        adBehaviorCallback.onAdCompleted(adCall)
      }

      override fun onAdSkip() {
        LogUtils.debug("ad-lib", "聚合开屏广告跳过")
        adBehaviorCallback.onAdRequest(adCall)
      }
    })
    val splashView =
      finder.getOrFindView(ProxyAdSplashView::class.java)
    // The ad is shown inside the ProxyAdSplashView obtained from the host's finder.
    this.adBean.showAd(splashView)
  }

  /**
   * Splash ads are shown only through render, so this entry point always throws.
   */
  override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
    throw Exception("聚合开屏广告不能调用这个接口")
  }
}
