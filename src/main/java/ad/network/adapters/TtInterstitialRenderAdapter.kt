/*
 * Relays a TTInterstitialAd's click, close and show events to the callback, then asks the SDK to
 * show the ad over the given activity.
 */
package ad.network.adapters

import android.app.Activity
import app.ad.callback.AdListener
import app.device.monitor.LogUtils
import app.ads.model.AdResponse
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener

/**
 * Shows a TTInterstitialAd full screen through show(). render always throws because there is no
 * host to fill.
 */
internal class TtInterstitialRenderAdapter : AdAdapter<TTInterstitialAd>() {

    override fun destroy() {
        // Releases the SDK interstitial object held in adBean.
        adBean.destroy()
    }

    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is TTInterstitialAd
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        throw Exception("聚合插屏广告不能调用这个接口")
    }

    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        LogUtils.debug("ad-lib", "填充聚合插屏广告")
        // The listener must be set before showAd, or events raised while the ad is displayed would
        // not reach the callback. A click maps to onAdLoaded, a close to onAdClosed and a show to
        // onAdCompleted; this path makes no onAdShown call.
        adBean.setTTAdInterstitialListener(object : TTInterstitialAdListener {
            override fun onAdLeftApplication() {
                LogUtils.debug("ad-lib", "聚合插屏广告onAdLeftApplication")
            }

            override fun onAdOpened() {
                LogUtils.debug("ad-lib", "聚合插屏广告onAdOpened")
            }

            override fun onInterstitialAdClick() {
                LogUtils.debug("ad-lib", "聚合插屏广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            // No layout host is involved here, so a close only notifies the callback.
            override fun onInterstitialClosed() {
                LogUtils.debug("ad-lib", "聚合插屏广告关闭")
                adBehaviorCallback.onAdClosed(adCall)
            }

            override fun onInterstitialShow() {
                LogUtils.debug("ad-lib", "聚合插屏广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }
        })
        adBean.showAd(activity)
    }
}
