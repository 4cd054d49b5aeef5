/*
 * Renders a KsFeedAd into the host's content holder using the view the SDK builds. render hides
 * the custom widgets, fetches the view, optionally rounds its corners from a per-call extra,
 * attaches a listener that forwards SDK events to the AdListener, and then shows the view. show
 * always throws, and destroy detaches the listener; both render and destroy need bind to have run
 * first.
 */
package ad.network.adapters

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.kwad.sdk.api.KsFeedAd
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.device.monitor.LogUtils

class KsFeedAdapter : AdAdapter<KsFeedAd>() {

    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is KsFeedAd
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "开始填充快手信息流模板广告")
        val contentHolder = fangAdView.contentHolder
        contentHolder.hideWidgets(customAdWidget)
        val feedView: View? = adBean.getFeedView(activity)
        // If the SDK returns no view, nothing is shown and no callback fires at all.
        feedView?.let {
            // A missing extra leaves square corners, and a non-Int value makes this cast throw;
            // for example, 24 gives a 24-pixel corner radius through RoundOutlineProvider.
            val radius = adCall.extras().get("ekavr") as Int?
            if (radius != null) {
                feedView.outlineProvider = RoundOutlineProvider(radius)
                // Clipping must be on, or the outline only shapes the shadow and the content keeps
                // square corners.
                feedView.clipToOutline = true
            }
            feedView.setBackgroundColor(Color.WHITE)
            adBean.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
                override fun onAdClicked() {
                    LogUtils.debug("ad-lib", "快手信息流模板广告onAdClicked")
                    adBehaviorCallback.onAdLoaded(adCall)
                }

                override fun onAdShow() {
                    LogUtils.debug("ad-lib", "快手信息流模板广告onAdShow")
                    adBehaviorCallback.onAdCompleted(adCall)
                }

                override fun onDislikeClicked() {
                    LogUtils.debug("ad-lib", "快手信息流模板广告onDislikeClicked")
                    adBehaviorCallback.onAdClosed(adCall)
                }
            })

            contentHolder.showView(feedView)
            adBehaviorCallback.onAdShown(adCall)
        }
    }

    override fun show(
        activity: Activity,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        // Feed template ads render only through render. The message ends in null when the ad name
        // is missing.
        throw Exception("快手信息流模板广告不能调用这个接口: " + adResponse.adModuleInfo?.adInfo?.name)
    }

    override fun destroy() {
        adBean.setAdInteractionListener(null)
    }
}
