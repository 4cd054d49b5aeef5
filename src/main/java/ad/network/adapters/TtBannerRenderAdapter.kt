/*
 * Places a TTBannerViewAd's own banner view in the host's content holder, can round its corners
 * using a radius from the call extras, and maps the banner listener's callbacks onto the
 * AdListener. The custom widgets are hidden, the listener is attached before the view is shown,
 * and onAdShown is reported right after showView.
 */
package ad.network.adapters

import android.app.Activity
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import app.ad.callback.AdListener
import app.device.monitor.LogUtils
import app.ads.model.AdResponse
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import com.bytedance.msdk.api.banner.TTAdBannerListener
import com.bytedance.msdk.api.banner.TTBannerViewAd

internal class TtBannerRenderAdapter : AdAdapter<TTBannerViewAd>() {

    override fun destroy() {
        // Releases the SDK banner object held in adBean.
        adBean.destroy()
    }

    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is TTBannerViewAd
    }

    override fun render(
        activity: Activity,
        adTag: String, layoutHost: AdLayoutHost,
        customAdWidget: Array<AdWidget>, adListener: AdListener
    ) {
        LogUtils.debug("ad-lib", "开始填充聚合Banner广告")
        val adId = adCall.extras()["ekavsw"] as Int?
        val contentHolder = layoutHost.contentHolder
        contentHolder.hideWidgets(customAdWidget)
        val bannerView = adBean.getBannerView()
        LogUtils.debug("ad-lib", "聚合Banner广告，width:${bannerView.width}, height:${bannerView.height}")
        // A missing radius leaves the corners square. A stored value that is not an Int makes this
        // cast throw.
        val radius = adCall.extras()["ekavr"] as Int?
        radius?.let {
            bannerView.setOutlineProvider(OutlineRoundProvider(it))
            // Clipping to the outline is needed for the banner content to be cut to the rounded
            // shape, not just its shadow.
            bannerView.setClipToOutline(true)
        }
        adBean.setTTAdBannerListener(object : TTAdBannerListener {
            override fun onAdClicked() {
                LogUtils.debug("ad-lib", "聚合Banner广告点击")
                adListener.onAdLoaded(adCall)
            }

            // Closing also releases the layout host.
            override fun onAdClosed() {
                LogUtils.debug("ad-lib", "聚合Banner广告关闭")
                adListener.onAdClosed(adCall)
                layoutHost.release()
            }

            override fun onAdLeftApplication() {
                LogUtils.debug("ad-lib", "聚合Banner广告onAdLeftApplication")
            }

            override fun onAdOpened() {
                LogUtils.debug("ad-lib", "聚合Banner广告onAdOpened")
            }

            override fun onAdShow() {
                LogUtils.debug("ad-lib", "聚合Banner广告展示")
                adListener.onAdCompleted(adCall)
            }
        })
        contentHolder.showView(bannerView)
        adListener.onAdShown(adCall)
    }

    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        throw Exception("聚合Banner广告不能调用这个接口")
    }

    private class OutlineRoundProvider(private val radius: Int) : ViewOutlineProvider() {

        override fun getOutline(view: View, outline: Outline) {
            // The outline is recomputed from the view's size each time it is asked for. A 320x50
            // view with radius 8 gives rect (0, 0, 320, 50) with 8f corners.
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
}
