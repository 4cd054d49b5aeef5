/*
 * Displays a bytedance express feed ad inside an AdLayoutHost and passes its events on to an
 * AdListener. A response matches only when its ad is a TTNativeExpressAd and its type is
 * FeedExpress. render hides the custom widgets, sets the listeners, and then asks the ad to
 * render; the view is attached in onRenderSuccess. This listener type has no dismiss callback, so
 * the only path to onAdClosed is a dislike selection. show throws, and destroy clears the dislike
 * state before it destroys the ad.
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
 * 头条信息流模板广告的
 */
class TtFeedExpressAdapter : AdAdapter<TTNativeExpressAd>() {
  override fun destroy() {
    LogUtils.debug("ad-lib", "头条信息流模板广告销毁")
    DislikeCleaner.clearDislike(this.adBean)
    adBean.destroy()
  }

  override fun matches(adResponse: AdResponse): Boolean {
    return adResponse.adBean is TTNativeExpressAd && adResponse.adType == AdType.FeedExpress
  }

  override fun render(
    activity: Activity,
    adTag: String,
    fangAdView: AdLayoutHost,
    customAdWidget: Array<AdWidget>,
    adBehaviorCallback: AdListener
  ) {
    LogUtils.debug("ad-lib", "填充头条信息流模板广告")
    val rootView = fangAdView.contentHolder
    // The template ad supplies its own view, so the custom widgets are hidden.
    rootView.hideWidgets(customAdWidget)
    // The listener is set before render() so that the render outcome reaches it.
    this.adBean.setExpressInteractionListener(object :
      TTNativeExpressAd.ExpressAdInteractionListener {
      override fun onAdClicked(view: View?, type: Int) {
        LogUtils.debug("ad-lib", "头条信息流模板广告点击")
        adBehaviorCallback.onAdLoaded(adCall)
      }

      override fun onAdShow(view: View?, type: Int) {
        LogUtils.debug("ad-lib", "头条信息流模板广告展示")
        adBehaviorCallback.onAdCompleted(adCall)
      }

      override fun onRenderFail(view: View?, msg: String?, code: Int) {
        // A failure is only logged; nothing is attached and the AdListener is not told.
        LogUtils.debug("ad-lib", "头条信息流模板广告onRenderFail")
      }

      override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        LogUtils.debug("ad-lib", "头条信息流模板广告onRenderSuccess")
        if (view != null) {
          // This is an optional radius from the extras. If it is missing, the view keeps square
          // corners. A non-Int value makes the cast throw. For example, 8 gives 8-pixel rounded
          // corners.
          val cornerDimension = adCall.extras().get("ekavr") as Int?
          if (cornerDimension != null) {
            view.outlineProvider = FeedOutlineProvider(cornerDimension)
            view.clipToOutline = true
          }
          view.setBackgroundColor(Color.WHITE)
          rootView.showView(view)
          // onAdShown follows the attach, so it fires only when a non-null view was rendered.
          adBehaviorCallback.onAdShown(adCall)
        }
      }
    })
    this.adBean.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
      override fun onCancel() {
        LogUtils.debug("ad-lib", "头条信息流模板广告Dislike-取消")

      }

      override fun onSelected(position: Int, msg: String?, enforce: Boolean) {
        LogUtils.debug("ad-lib", "头条信息流模板广告Dislike-index:$position, message:$msg")
        // After a dislike choice, the host is released once the listener has been told about the
        // close.
        adBehaviorCallback.onAdClosed(adCall)
        fangAdView.release()
      }

      override fun onShow() {
      }
    })
    // Starts rendering; the view arrives later through onRenderSuccess.
    this.adBean.render()
  }

  override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
    // This entry point always throws, and the message carries the ad info name when one is
    // present.
    throw Exception("信息流模板广告不能调用这个接口: ${adResponse.adModuleInfo?.adInfo?.name}")
  }
}
