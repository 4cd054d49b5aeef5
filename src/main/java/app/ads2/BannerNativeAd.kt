/*
 * Loads one native express banner ad from the Tencent ad SDK and keeps the returned view for the
 * caller to place. load builds the request with a width in dp. The SDK reports through one shared
 * listener object, which passes load results to the load callback and passes render, show, click
 * and close events to the event listener inherited from BaseAdController. reset clears both
 * listeners and destroys the held view.
 */
package app.ads2

import android.content.Context
import app.ads.AdSdkManager
import app.ads.model.AdRequest
import app.device.monitor.ScreenUtils
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

class BannerNativeAd(
    private val adRequest: AdRequest,
) : BaseAdController<BannerNativeAd.BannerNativeAdListener, BannerNativeAd.NativeExpressEventListener>() {
    interface BannerNativeAdListener : LoadCallback<BannerNativeAd>
    interface NativeExpressEventListener : EventListener {
        fun onRenderSuccess()
    }

    /**
     * Set to the first view from a successful load or by setAdView; reset destroys it and sets it
     * back to null.
     */
    private var adView: NativeExpressADView? = null

    fun getAdView(): NativeExpressADView? = adView

    private val listener = object : NativeExpressAD.NativeExpressADListener {
        override fun onNoAD(error: AdError?) {
            getLoadListener()?.onError(error?.errorCode ?: -200, error?.errorMsg ?: "没有广告")
        }

        override fun onADLoaded(mutableList: MutableList<NativeExpressADView>?) {
            // A null or empty list becomes error -200. Otherwise only the first view is kept, and
            // it is stored before onLoaded so the callback can already read it through getAdView.
            if (mutableList != null && mutableList.isNotEmpty()) {
                adView = mutableList[0]
                getLoadListener()?.onLoaded(this@BannerNativeAd)
            } else {
                getLoadListener()?.onError(-200, "列表返回为空")
            }
        }

        override fun onRenderSuccess(view: NativeExpressADView?) {
            getEventListener()?.onRenderSuccess()
        }

        override fun onRenderFail(view: NativeExpressADView?) {

        }

        override fun onADExposure(view: NativeExpressADView?) {
            getEventListener()?.onAdShow()
        }

        override fun onADClicked(view: NativeExpressADView?) {
            getEventListener()?.onAdClick()
        }

        override fun onADClosed(view: NativeExpressADView?) {
            getEventListener()?.onAdClose()
        }

        override fun onADLeftApplication(view: NativeExpressADView?) {

        }

        override fun onADOpenOverlay(view: NativeExpressADView?) {

        }

        override fun onADCloseOverlay(view: NativeExpressADView?) {

        }
    }

    override fun reset() {
        super.reset()
        adView?.destroy()
        adView = null
    }

    fun load(context: Context, adId: String) {
        var widthDp = 0f
        // An ekavw request parameter overrides the width. Without it the screen width in dp less
        // 30 is used, so a 390 dp screen gives 360. A parameter of 320.7 is cut to 320 when the
        // ADSize is built.
        val ekavw = adRequest.getParam<Number>("ekavw")
        if (ekavw != null) {
            widthDp = ekavw.toFloat()
        } else {
            // 默认屏幕宽度减去30dp
            widthDp = (ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 30).toFloat()
        }

        val nativeExpressAD: NativeExpressAD = NativeExpressAD(
            context,
            ADSize(widthDp.toInt(), ADSize.AUTO_HEIGHT),
            AdSdkManager.tencentAppId,
            adId,
            listener
        )

        nativeExpressAD.loadAD(1)
    }

    fun setAdView(adView: NativeExpressADView?) {
        this.adView = adView
    }
}
