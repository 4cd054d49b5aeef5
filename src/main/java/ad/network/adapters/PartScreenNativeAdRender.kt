/*
 * Fills a part-screen self-rendered native ad, held as NativeUnifiedADData, into the host layout's
 * widgets, and forwards SDK exposure and click events to an AdListener. Callers must use render,
 * since show always throws. render sets the event listener, wraps the host in a NativeAdContainer,
 * and collects the custom widgets so they can be looked up by class. Every widget found is filled
 * from the ad data and then given to bindAdToView as a clickable view, and destroy releases the ad
 * data afterwards.
 */
package ad.network.adapters

import android.app.Activity
import android.view.View
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads.model.AdType
import app.device.monitor.LogUtils
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import com.logic.tools.ui.ProxyAdBannerView
import com.logic.tools.ui.ProxyAdButtonView
import com.logic.tools.ui.ProxyAdCloseView
import com.logic.tools.ui.ProxyAdDetailView
import com.logic.tools.ui.ProxyAdIconView
import com.logic.tools.ui.ProxyAdTitleView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

class PartScreenNativeAdRender : AdAdapter<NativeUnifiedADData>() {

    /**
     * Both the bean type and AdType.PartScreenNative must match, which keeps full-screen responses
     * with the same bean type out of this adapter.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is NativeUnifiedADData && adResponse.adType == AdType.PartScreenNative
    }

    override fun show(
        activity: Activity,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        // This adapter works only through render. Calling show always throws.
        throw java.lang.Exception("腾讯自定义自渲染广告不能调用这个接口")
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充腾讯自定义自渲染广告")
        // The listener is registered before bindAdToView, so events the SDK raises after binding
        // already go to the callback; onADError and onADStatusChanged do nothing.
        adBean.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                LogUtils.debug("ad-lib", "腾讯自定义自渲染广告 onADExposed")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onADClicked() {
                LogUtils.debug("ad-lib", "腾讯自定义自渲染广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onADError(e: AdError?) {
            }

            override fun onADStatusChanged() {
            }
        })

        // The NativeAdContainer attached here is the one the try block later looks up and binds
        // the ad to.
        fangAdView.attachTo(NativeAdContainer(activity))

        val nodeFinder = fangAdView.finder
        // Lookups below find widgets by class only after this collection step; when no widget of a
        // class exists, the lookup returns null and that field is left unfilled.
        nodeFinder.collectWidgetViews(customAdWidget)

        val tv_txt_info = nodeFinder.getOrFindView(ProxyAdTitleView::class.java)?.apply {
            LogUtils.debug("ad-lib", "填充广点通自定义自渲染广告标题：" + adBean.title)
            text = adBean.title
        }

        val tv_desc = nodeFinder.getOrFindView(ProxyAdDetailView::class.java)?.apply {
            LogUtils.debug("ad-lib", "填充广点通自定义自渲染广告描述：" + adBean.desc)
            text = adBean.desc
        }

        val iv_img = (nodeFinder.getOrFindView(ProxyAdBannerView::class.java))?.apply {
            LogUtils.debug("ad-lib", "填充广点通自定义自渲染广告图片：" + adBean.imgUrl)
            // A single image URL is wrapped in a one-element list because the banner view takes a
            // list, unlike the icon view.
            imageUrl = listOf(adBean.imgUrl)
        }

        val iv_landing_icon = nodeFinder.getOrFindView(ProxyAdIconView::class.java)?.apply {
            LogUtils.debug("ad-lib", "填充广点通自定义自渲染广告Icon：" + adBean.iconUrl)
            imageUrl = adBean.iconUrl
        }

        val tv_landing_btn = nodeFinder.getOrFindView(ProxyAdButtonView::class.java)?.apply {
            updateButton(this, adBean)
        }

        nodeFinder.getOrFindView(ProxyAdCloseView::class.java)?.apply {
            // The close view is hidden only when the extra holds the Boolean true; an absent key,
            // null or any other value leaves it shown.
            val hideClose = adCall.extras()["extraKeyHideClose"] == true
            if (hideClose) {
                visibility = View.GONE
            }
        }

        // The close view is found a second time, and its click handler is set even if it was
        // hidden above.
        nodeFinder.getOrFindView(ProxyAdCloseView::class.java)
            ?.setOnClickListener {
                LogUtils.debug("ad-lib", "填充广点通自定义自渲染广告点击关闭")
                adBehaviorCallback.onAdClosed(adCall)
                // The activity is finished only if it is not already finishing; then the host is
                // released and each custom widget is cast to View and hidden, which throws for a
                // widget that is not a View.
                if (!activity.isFinishing) activity.finish()
                fangAdView.release()
                customAdWidget.forEach {
                    (it as View).visibility = View.GONE
                }
            }

        try {
            val container = nodeFinder.getOrFindView(NativeAdContainer::class.java)
            // Found title, description, icon and button views are always passed; the banner is
            // passed only if mIsSupportClick is true, so a layout with just a title and a
            // non-clickable banner passes one view.
            val clickOrCreativeViews: MutableList<View> = ArrayList()
            if (tv_txt_info != null) {
                clickOrCreativeViews.add(tv_txt_info)
            }
            if (tv_desc != null) {
                clickOrCreativeViews.add(tv_desc)
            }
            if (iv_landing_icon != null) {
                clickOrCreativeViews.add(iv_landing_icon)
            }
            if (tv_landing_btn != null) {
                clickOrCreativeViews.add(tv_landing_btn)
            }
            if (iv_img != null && iv_img.mIsSupportClick) {
                clickOrCreativeViews.add(iv_img)
            }

            // If the container lookup or the binding throws, the error is logged and onAdShown is
            // not called.
            adBean.bindAdToView(
                activity, container, null, clickOrCreativeViews
            )
            LogUtils.debug("ad-lib", "腾讯自定义自渲染广告渲染成功")
            adBehaviorCallback.onAdShown(adCall)
        } catch (e: Exception) {
            LogUtils.error("ad-lib", "腾讯自定义自渲染广告渲染失败: ${e.message}")
        }
    }

    override fun destroy() {
        adBean.destroy()
    }

    fun updateButton(
        btn: ProxyAdButtonView,
        nativeUnifiedADData: NativeUnifiedADData
    ) {
        // Non-app ads keep this default label. App ads take a label from appStatus; status 4 with
        // progress 80 shows "80%", and an unlisted status such as 64 falls through to the default.
        var buttonText = "浏览"
        if (!nativeUnifiedADData.isAppAd) {
            btn.buttonText = buttonText
            LogUtils.debug("ad-lib", "填充广点通自定义自渲染广告按钮：" + btn.text)
        } else {
            when (nativeUnifiedADData.appStatus) {
                0 -> buttonText = "下载"
                1 -> buttonText = "启动"
                2 -> buttonText = "更新"
                4 -> buttonText = nativeUnifiedADData.progress.toString() + "%"
                8 -> buttonText = "安装"
                16 -> buttonText = "下载失败，重新下载"
                else -> {}
            }
            btn.buttonText = buttonText
            LogUtils.debug("ad-lib", "填充广点通自定义自渲染广告按钮：$buttonText")
        }
    }
}
