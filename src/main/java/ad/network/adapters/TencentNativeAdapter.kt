/*
 * Binds a self-rendered native ad from the NativeUnifiedADData SDK into the caller's layout.
 * render registers an event listener and wraps the host in a NativeAdContainer. It hides the
 * custom widgets, then fills whichever proxy title, detail, banner, icon, button and close views
 * the host's finder locates. Finally it binds the clickable subset of those views to the ad and
 * reports onAdShown. Exposure is forwarded as onAdCompleted and a click as onAdLoaded. show always
 * throws, so render is the only entry point.
 */
package ad.network.adapters

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads.model.AdType
import app.device.monitor.LogUtils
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

/**
 * 广点通原生自渲染广告适配器
 *
 */
class TencentNativeAdapter : AdAdapter<NativeUnifiedADData>() {

    /**
     * Both conditions must hold: a NativeUnifiedADData whose response is not typed Native goes to
     * another adapter.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is NativeUnifiedADData && adResponse.adType == AdType.Native
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充腾讯原生自渲染广告")
        adBean.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                LogUtils.debug("ad-lib", "腾讯原生自渲染广告 onADExposed")
                adBehaviorCallback.onAdCompleted(adCall)
            }

            override fun onADClicked() {
                LogUtils.debug("ad-lib", "腾讯原生自渲染广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onADError(error: AdError?) = Unit

            override fun onADStatusChanged() = Unit
        })
        // The container is attached before any lookup, so the finder can later return it as the
        // bind target.
        fangAdView.attachTo(NativeAdContainer(activity))

        val widgetProvider = fangAdView.finder
        // Each AdWidget is cast to View, so a widget that is not a View throws ClassCastException
        // here, before any field is filled.
        customAdWidget.forEach { (it as View).visibility = View.INVISIBLE }

        // Each proxy view is optional. When the host layout has no view of a given kind, that
        // field is skipped and the view is left out of the click bindings.
        val titleView: TextView? = widgetProvider.getOrFindView(ProxyAdTitleView::class.java)
        if (titleView != null) {
            LogUtils.debug("ad-lib", "填充广点通原生自渲染广告标题：${adBean.title}")
            titleView.text = adBean.title
        }

        val detailView: TextView? = widgetProvider.getOrFindView(ProxyAdDetailView::class.java)
        if (detailView != null) {
            LogUtils.debug("ad-lib", "填充广点通原生自渲染广告描述：${adBean.desc}")
            detailView.text = adBean.desc
        }

        val imgView: ProxyAdBannerView? = widgetProvider.getOrFindView(ProxyAdBannerView::class.java)
        if (imgView != null) {
            LogUtils.debug("ad-lib", "填充广点通原生自渲染广告图片：${adBean.imgUrl}")
            imgView.setImageUrl(listOf(adBean.imgUrl))
        }

        val iconView: ProxyAdIconView? = widgetProvider.getOrFindView(ProxyAdIconView::class.java)
        if (iconView != null) {
            LogUtils.debug("ad-lib", "填充广点通原生自渲染广告Icon：${adBean.iconUrl}")
            iconView.setImageUrl(adBean.iconUrl)
        }

        val btnView: ProxyAdButtonView? = widgetProvider.getOrFindView(ProxyAdButtonView::class.java)
        // The button label depends on the ad's app state and is computed by updateButton.
        btnView?.let { updateButton(it, adBean) }

        val closeView: ImageView? = widgetProvider.getOrFindView(ProxyAdCloseView::class.java)
        // A close click reports onAdClosed, releases the host, and collapses the custom widgets to
        // GONE rather than leaving them INVISIBLE.
        closeView?.setOnClickListener {
            LogUtils.debug("ad-lib", "填充广点通原生自渲染广告点击关闭")
            adBehaviorCallback.onAdClosed(adCall)
            fangAdView.release()
            customAdWidget.forEach { (it as View).visibility = View.GONE }
        }

        val hideCloseView: ImageView? = widgetProvider.getOrFindView(ProxyAdCloseView::class.java)
        // The close view is hidden only when the extras value is the Boolean true. A missing key
        // or any other value keeps it visible.
        if (hideCloseView != null && adCall.extras()["extraKeyHideClose"] == true) {
            hideCloseView.visibility = View.GONE
        }

        // Any failure while binding is swallowed, and then onAdShown is never reported.
        try {
            val container = widgetProvider.getOrFindView<NativeAdContainer>(NativeAdContainer::class.java)
            // These are the views handed to the SDK as click targets. The close view is never
            // included, so its own listener keeps handling closes.
            val needBindViews = mutableListOf<View>()

            titleView?.let { needBindViews.add(it) }
            detailView?.let { needBindViews.add(it) }
            iconView?.let { needBindViews.add(it) }
            btnView?.let { needBindViews.add(it) }

            // The banner becomes a click target only when it reports mIsSupportClick. Otherwise it
            // is shown but not bound.
            if (imgView != null && imgView.mIsSupportClick) {
                needBindViews.add(imgView)
            }

            // onAdShown below is reported only if this bind returns without throwing.
            adBean.bindAdToView(activity, container, null, needBindViews)
            LogUtils.debug("ad-lib", "腾讯原生自渲染广告渲染成功")
            adBehaviorCallback.onAdShown(adCall)
        } catch (ignored: Exception) {
        }
    }

    override fun show(
        activity: Activity,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        throw Exception("腾讯原生自渲染广告不能调用这个接口")
    }

    /**
     * For an ad that is not an app ad, the label is always 浏览 and the app status is ignored.
     */
    fun updateButton(view: ProxyAdButtonView, data: NativeUnifiedADData) {
        if (!data.isAppAd) {
            view.setButtonText("浏览")
            LogUtils.debug("ad-lib", "填充广点通原生自渲染广告按钮：${view.text}")
            return
        }
        // Each listed status code gets a fixed label, and any code not listed falls back to 浏览.
        // For example, status 4 with progress 35 shows "35%".
        val textDesc: String = when (data.appStatus) {
            0 -> "下载"
            1 -> "启动"
            2 -> "更新"
            4 -> "${data.progress}%"
            8 -> "安装"
            16 -> "下载失败，重新下载"
            else -> "浏览"
        }
        view.setButtonText(textDesc)
        LogUtils.debug("ad-lib", "填充广点通原生自渲染广告按钮：$textDesc")
    }

    /**
     * Destroys the SDK ad object. The host view is released only through the close click.
     */
    override fun destroy() {
        adBean.destroy()
    }
}
