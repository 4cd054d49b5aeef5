/*
 * Shows a full-screen express ad by wiring the ad SDK's listeners and then asking the SDK to
 * render the ad. show() sets an interaction listener and a dislike callback, both reporting to the
 * AdListener with adCall. The render-success callback is what actually displays the ad on the
 * activity given to show(). A chosen dislike reason is reported as a close. render() does nothing,
 * so this adapter is driven only through show(). destroy() clears the dislike state and then
 * destroys the ad, which ends its use.
 */
package ad.network.adapters

import android.app.Activity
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
 * Typed on TTNativeExpressAd, so adBean is used directly as the express ad.
 */
class FullScreenExpressAdRenderer : AdAdapter<TTNativeExpressAd>() {


    /**
     * Only express ads requested as FullScreen match here.
     */
    override fun matches(adResponse: AdResponse): Boolean =
        adResponse.adBean is TTNativeExpressAd && adResponse.adType == AdType.FullScreen


    /**
     * Nothing is filled here, because the SDK displays this ad itself from show(). The host and
     * custom widgets stay untouched.
     */
    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
    }

    /**
     * The activity captured here is the one the ad appears on, even though it appears later, when
     * rendering succeeds.
     */
    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        LogUtils.debug("ad-lib", "填充头条全屏广告")
        adBean.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                LogUtils.debug("ad-lib", "头条全屏广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdDismiss() {
                LogUtils.debug("ad-lib", "头条全屏广告关闭")
                adBehaviorCallback.onAdClosed(adCall)
            }

            override fun onAdShow(
                view: View,
                type: Int
            ) {
                LogUtils.debug("ad-lib", "头条全屏广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onRenderFail(
                view: View,
                msg: String,
                code: Int
            ) {
                LogUtils.debug("ad-lib", "头条全屏广告onRenderFail")
            }

            override fun onRenderSuccess(
                view: View,
                width: Float,
                height: Float
            ) {
                LogUtils.debug("ad-lib", "头条全屏广告onRenderSuccess")
                // The ad is shown only after rendering succeeds. On onRenderFail it is only
                // logged, so nothing is shown and no callback fires.
                adBean.showInteractionExpressAd(activity)
            }
        })

        adBean.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(
                idx: Int,
                message: String,
                enforce: Boolean
            ) {
                LogUtils.debug("ad-lib", "头条全屏广告Dislike-index:" + idx + ", message:" + message)
                // Picking a dislike reason is reported as a close. Cancelling only logs.
                adBehaviorCallback.onAdClosed(adCall)
            }

            // Appearance of the dislike dialog needs no reaction, so only a selection or a cancel
            // does anything.
            override fun onShow() {
            }

            override fun onCancel() {
                LogUtils.debug("ad-lib", "头条全屏广告Dislike-取消")
            }
        })
        // render() runs last, so both listeners are in place before any render result arrives.
        adBean.render()
    }

    override fun destroy() {
        LogUtils.debug("ad-lib", "头条全屏广告销毁")
        DislikeCleaner.clearDislike(adBean)
        // Dislike state is cleaned before the ad itself is destroyed.
        adBean.destroy()
    }
}
