/*
 * Shows a template (express) native ad held as a BannerNativeAd inside the host's content holder.
 * render hides the custom widgets, registers an event listener and then asks the ad's view to
 * render itself. A successful render places the view, optionally with rounded corners, into the
 * holder and reports onAdShown. Later show, click and close events map to onAdCompleted,
 * onAdLoaded and onAdClosed, and a close also releases the host. show always throws.
 */
package ad.network.adapters

import android.app.Activity
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads2.BannerNativeAd
import app.device.monitor.LogUtils

/**
 * 腾讯原生模板
 *
 */
class TencentNativeExpressAdapter : AdAdapter<BannerNativeAd>() {
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is BannerNativeAd
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充腾讯原生模板广告")
        val contentHolder = fangAdView.contentHolder
        // The custom widgets are hidden before rendering starts, so they stay hidden even if the
        // render never succeeds.
        contentHolder.hideWidgets(customAdWidget)
        adBean.setEventListener(object : BannerNativeAd.NativeExpressEventListener {
            override fun onRenderSuccess() {
                // Without an express view nothing is shown and onAdShown is not reported.
                val expressView = adBean.getAdView() ?: return
                // A missing key leaves square corners, and a value that is not an Int throws here.
                // For example, 12 clips the view to a 12-pixel radius.
                val cornerSize = adCall.extras()["ekavr"] as Int?
                if (cornerSize != null) {
                    expressView.outlineProvider = RoundCornerOutlineProvider(cornerSize)
                    expressView.clipToOutline = true
                }

                LogUtils.debug("ad-lib", "腾讯原生模板广告渲染成功")
                contentHolder.showView(expressView)
                adBehaviorCallback.onAdShown(adCall)
            }

            override fun onAdShow() {
                LogUtils.debug("ad-lib", "腾讯原生模板广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onAdClick() {
                LogUtils.debug("ad-lib", "腾讯原生模板广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdClose() {
                LogUtils.debug("ad-lib", "腾讯原生模板广告关闭")
                adBehaviorCallback.onAdClosed(adCall)
                // The host is released after the close is reported, so the listener sees the close
                // before the view goes away.
                fangAdView.release()
            }
        })
        // Rendering starts only after the listener is set, so onRenderSuccess can reach it. With
        // no ad view, nothing renders and no callback follows.
        if (adBean.getAdView() != null) {
            adBean.getAdView()?.render()
        }
    }

    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        throw Exception("腾讯原生模板不能调用这个接口")
    }

    /**
     * Resets the ad object without releasing the host view.
     */
    override fun destroy() {
        adBean.reset()
    }
}
