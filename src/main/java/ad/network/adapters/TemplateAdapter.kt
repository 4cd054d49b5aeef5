/*
 * Shows a TTNativeAd of BannerNative or FeedExpress type as a template drawn by the SDK. render
 * wraps the host in a TTNativeAdView, hides the custom widgets, installs an express listener and a
 * dislike callback, and only then asks the ad to render. The rendered view enters the host's
 * content holder only in onRenderSuccess, where it may get rounded corners and always gets a white
 * background, and only then is onAdShown reported. Choosing a dislike reason reports the close and
 * releases the host; show always throws.
 */
package ad.network.adapters

import android.app.Activity
import android.graphics.Color
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads.model.AdType
import app.device.monitor.LogUtils
import com.bytedance.msdk.api.TTDislikeCallback
import com.bytedance.msdk.api.format.TTNativeAdView
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener

/**
 * 聚合模板广告适配器
 *
 * 适配类型：{@link AdType#BannerNative}，{@link AdType#FeedExpress}
 *
 **/
internal class TemplateAdapter : AdAdapter<TTNativeAd>() {

    override fun destroy() {
        adBean.destroy()
    }

    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is TTNativeAd
                && (adResponse.adType == AdType.BannerNative ||
                adResponse.adType == AdType.FeedExpress)
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充聚合Native模板广告")
        fangAdView.attachTo(TTNativeAdView(activity))

        fangAdView.contentHolder.also { holder ->
            holder.hideWidgets(customAdWidget)
            // Both the express listener and the dislike callback are set before render is called
            // at the end, so render results have a listener to reach.
            adBean.setTTNativeAdListener(object : TTNativeExpressAdListener {
                override fun onAdClick() {
                    LogUtils.debug("ad-lib", "聚合Native模板广告点击")
                    adBehaviorCallback.onAdLoaded(adCall)
                }

                override fun onAdShow() {
                    LogUtils.debug("ad-lib", "聚合Native模板广告展示")
                    adBehaviorCallback.onAdCompleted(adCall)
                }

                // A failed render only logs: nothing is added to the holder and adBehaviorCallback
                // is not told.
                override fun onRenderFail(view: View, msg: String, code: Int) {
                    LogUtils.debug("ad-lib", "聚合Native模板广告onRenderFail, msg:$msg")
                }

                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    LogUtils.debug("ad-lib", "聚合Native模板广告onRenderSuccess")
                    (adCall.extras()["ekavr"] as Int?)?.apply {
                        // Runs only when the "ekavr" extra holds an Int, used as the corner
                        // radius: 12 clips the view to a rounded rectangle of radius 12f, and a
                        // missing key yields null and skips clipping.
                        view.outlineProvider = RoundCornerOutline(this)
                        view.clipToOutline = true
                    }

                    view.setBackgroundColor(Color.WHITE)
                    holder.showView(view)
                    adBehaviorCallback.onAdShown(adCall)
                }
            })

            adBean.setDislikeCallback(activity, object : TTDislikeCallback {
                override fun onShow() {}

                override fun onSelected(position: Int, value: String?) {
                    LogUtils.debug(
                        "ad-lib",
                        "聚合Native模板广告Dislike-index:$position, message:$value"
                    )
                    adBehaviorCallback.onAdClosed(adCall)
                    // Releases the host after reporting the close; the custom widgets hidden
                    // earlier are not shown again here.
                    fangAdView.release()
                }

                override fun onCancel() {
                    LogUtils.debug("ad-lib", "聚合Native模板广告Dislike-取消")
                }

                override fun onRefuse() {
                    LogUtils.debug("ad-lib", "聚合Native模板广告Dislike-拒绝")
                }
            })

            // Starts template rendering; the result comes back through onRenderSuccess or
            // onRenderFail above.
            adBean.render()

        }
    }

    /**
     * Template ads are only displayed inline through render.
     */
    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        throw Exception("聚合Native模板广告不能调用这个接口")
    }

    class RoundCornerOutline(private val radius: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The outline spans the view's current full size and is rebuilt from width and height
            // on each query, so a 300x150 view with radius 12 gets a 300x150 rounded rectangle
            // with 12f corners.
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
}
