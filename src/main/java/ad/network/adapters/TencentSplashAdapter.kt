/*
 * Fills a SplashAd into a ProxyAdSplashView found in the host layout. render reports the ad as
 * shown, collects the custom widget views, registers a listener that forwards click, close and
 * show events to the AdListener, and then hands the view to the SDK's show. show always throws,
 * and destroy calls the bean's reset.
 */
package ad.network.adapters

import android.app.Activity
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads2.SplashAd
import app.device.monitor.LogUtils
import com.logic.tools.ui.ProxyAdSplashView

class TencentSplashAdapter : AdAdapter<SplashAd>() {

    override fun matches(adResponse: AdResponse):Boolean {
        return (adResponse.adBean is SplashAd)
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充腾讯开屏广告")
        // This fires before the view is looked up, so it is reported even if the lookup below
        // fails.
        adBehaviorCallback.onAdShown(adCall)
        //填充广告渲染View
        val finder = fangAdView.finder
        finder.collectWidgetViews(customAdWidget)
        adBean.setEventListener(object : SplashAd.SplashEventListener {
            override fun onAdClick() {
                LogUtils.debug("ad-lib", "腾讯开屏广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdClose() {
                LogUtils.debug("ad-lib", "腾讯开屏广告关闭")
                adBehaviorCallback.onAdClosed(adCall)
            }

            override fun onAdShow() {
                LogUtils.debug("ad-lib", "腾讯开屏广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }
        })
        val view: ProxyAdSplashView? = finder.getOrFindView(ProxyAdSplashView::class.java)
        // The host layout must contain a ProxyAdSplashView; otherwise this assertion throws
        // NullPointerException.
        adBean.show(view!!)
    }

    override fun show(
        activity: Activity,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        // Splash ads are filled only through render; this entry point always throws.
        throw Exception("腾讯开屏不能调用这个接口")
    }

    override fun destroy() {
        adBean.reset()

    }

}
