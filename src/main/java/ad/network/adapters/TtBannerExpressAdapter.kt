/*
 * Displays a bytedance express banner ad inside an AdLayoutHost and passes its events on to an
 * AdListener. A response matches only when its ad is a TTNativeExpressAd and its type is Banner.
 * render hides the custom widgets, sets the interaction and dislike listeners, and then asks the
 * ad to render. The rendered view is attached later, in onRenderSuccess. show is not supported and
 * throws. destroy clears the dislike state before it destroys the ad.
 */
package ad.network.adapters

import android.app.Activity
import android.graphics.Color
import android.view.View
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads.model.AdType
import app.ads2.DislikeCleaner
import app.device.monitor.LogUtils
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 头条BannerExpress广告的
 */
class TtBannerExpressAdapter : AdAdapter<TTNativeExpressAd>() {

  /**
   * Clears the dislike registration for this ad first, then destroys the ad.
   */
  override fun destroy() {
    LogUtils.debug("ad-lib", "头条BannerExpress广告销毁")
    DislikeCleaner.clearDislike(this.adBean)
    adBean.destroy()
  }

  /**
   * A TTNativeExpressAd with another type, such as FeedExpress, does not match here, so this
   * adapter is not chosen for it.
   */
  override fun matches(adResponse: AdResponse): Boolean {
    return adResponse.adBean is TTNativeExpressAd && adResponse.adType == AdType.Banner
  }

  override fun render(
    activity: Activity,
    adTag: String,
    fangAdView: AdLayoutHost,
    customAdWidget: Array<AdWidget>,
    adBehaviorCallback: AdListener
  ) {
    LogUtils.debug("ad-lib", "填充头条BannerExpress广告")
    val rootView = fangAdView.contentHolder
    // The express ad brings its own rendered view, so the custom widgets in the holder are hidden.
    rootView.hideWidgets(customAdWidget)
    // The listener has to be set before render() is called at the end, because render results
    // arrive only through it.
    this.adBean.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
      override fun onAdClicked(view: View?, type: Int) {
        LogUtils.debug("ad-lib", "头条BannerExpress广告点击")
        adBehaviorCallback.onAdLoaded(adCall)
      }

      override fun onAdDismiss() {
        LogUtils.debug("ad-lib", "头条BannerExpress广告关闭")
        adBehaviorCallback.onAdClosed(adCall)
      }

      override fun onAdShow(view: View?, type: Int) {
        LogUtils.debug("ad-lib", "头条BannerExpress广告展示")
        adBehaviorCallback.onAdCompleted(adCall)
      }

      override fun onRenderFail(view: View?, msg: String?, code: Int) {
        // A render failure is only logged: no view is attached and the AdListener gets no call.
        LogUtils.debug("ad-lib", "头条BannerExpress广告onRenderFail，errorCode:$code, message:$msg")
      }

      override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        LogUtils.debug("ad-lib", "头条BannerExpress广告onRenderSuccess")
        if (view != null) {
          // This is an optional corner radius from the call's extras. If the entry is missing or
          // null, the view stays square. A value that is not an Int makes this cast throw. For
          // example, 12 clips a 320×50 view to 12-pixel corners.
          val cornerDimension = adCall.extras().get("ekavr") as Int?
          if (cornerDimension != null) {
            view.outlineProvider = BannerOutlineProvider(cornerDimension)
            view.clipToOutline = true
          }
          view.setBackgroundColor(Color.WHITE)
          rootView.showView(view)
          // onAdShown is reported only after the view is in the holder, so a null view means no
          // shown callback at all.
          adBehaviorCallback.onAdShown(adCall)
        }
      }
    })
    // Choosing a dislike reason closes the ad for the listener and releases the host; cancelling
    // only logs.
    this.adBean.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
      override fun onCancel() {
        LogUtils.debug("ad-lib", "头条BannerExpress广告Dislike-取消")
      }

      override fun onSelected(position: Int, msg: String?, enforce: Boolean) {
        LogUtils.debug("ad-lib", "头条BannerExpress广告Dislike-index:$position, message:$msg")
        adBehaviorCallback.onAdClosed(adCall)
        fangAdView.release()
      }

      override fun onShow() {
      }
    })
    // Starts rendering; the outcome comes back through onRenderSuccess or onRenderFail above.
    this.adBean.render()
  }

  /**
   * Banner ads reach the screen only through render, so this entry point always throws.
   */
  override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
    throw Exception("BannerExpress广告不能调用这个接口")
  }
}
