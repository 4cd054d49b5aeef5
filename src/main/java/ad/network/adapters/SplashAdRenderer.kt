/*
 * Adapts a TTSplashAd to the AdAdapter contract by rendering it into a host layout. render
 * collects the supplied widgets and attaches a listener that relays clicks, impressions, skips and
 * timeouts to the AdListener. It then places the SDK's splash view into a ProxyAdSplashView when
 * the finder locates one, and reports onAdShown. show is not a supported path, and destroy only
 * logs.
 */
package ad.network.adapters

import android.app.Activity
import android.view.View
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.device.monitor.LogUtils
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.logic.tools.ui.ProxyAdSplashView

/**
 * 头条开屏广告显示渲染器
 *
 */
class SplashAdRenderer : AdAdapter<TTSplashAd>() {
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
        LogUtils.debug("ad-lib", "填充头条开屏广告")
        // The same finder instance collects the custom widgets and later performs the
        // ProxyAdSplashView lookup.
        val adWidgetFinder = fangAdView.finder
        adWidgetFinder.collectWidgetViews(customAdWidget)
        adBean.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                LogUtils.debug("ad-lib", "头条开屏点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdShow(view: View, type: Int) {
                LogUtils.debug("ad-lib", "头条开屏展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onAdSkip() {
                LogUtils.debug("ad-lib", "头条开屏跳过")
                adBehaviorCallback.onAdRequest(adCall)
            }

            // The countdown running out is reported as onAdClosed, while a user skip goes to
            // onAdRequest instead.
            override fun onAdTimeOver() {
                LogUtils.debug("ad-lib", "头条开屏展示完成")
                adBehaviorCallback.onAdClosed(adCall)
            }
        })

        // If the finder returns null, the ?. call skips setting the splash content, yet onAdShown
        // below still fires.
        adWidgetFinder.getOrFindView(ProxyAdSplashView::class.java)?.setSplashContent(
            adBean.splashView
        )

        // This fires as soon as render finishes wiring, independent of any later SDK onAdShow
        // callback.
        adBehaviorCallback.onAdShown(adCall)
    }

    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        // Splash ads are shown only through render. Calling show always throws.
        throw Exception("头条开屏不能调用这个接口")
    }

    override fun destroy() {
        // Neither the interaction listener nor the splash view is released here.
        LogUtils.debug("ad-lib", "头条开屏销毁")
    }
}
