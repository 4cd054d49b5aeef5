/*
 * Fills a full-screen self-rendered native ad, held as NativeUnifiedADData, into widgets that the
 * host layout supplies, and passes the SDK's exposure and click events on to an AdListener. Only
 * render does work here, because show always throws. render registers the event listener, wraps
 * the host in a NativeAdContainer, and collects the supplied widgets so that later lookups can
 * find them by class. Each text, image, icon and button widget it finds is filled from the ad data
 * and handed to bindAdToView. destroy releases the ad data once the ad is done.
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

class FullScreenNativeAdRender : AdAdapter<NativeUnifiedADData>() {

    /**
     * A response is accepted only when both the bean type and the ad type agree, so a
     * NativeUnifiedADData tagged as part-screen goes to the other adapter instead.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is NativeUnifiedADData && adResponse.adType == AdType.FullScreenNative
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
        // The listener is set before binding, so exposure and click events raised after
        // bindAdToView already reach the callback; error and status-change events are received and
        // ignored.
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

        // Wrapping the host in a NativeAdContainer here is what gives the lookup in the try block
        // a container to bind the ad to.
        fangAdView.attachTo(NativeAdContainer(activity))

        val nodeFinder = fangAdView.finder
        // The widgets must be collected before the lookups below, since each getOrFindView call
        // matches a widget by class; a class with no matching widget yields null, and its fill
        // step is skipped.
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
            LogUtils.debug(
                "ad-lib",
                "填充广点通自定义自渲染广告图片：" + adBean.imgUrl
            )
            // The banner view takes a list of URLs, so the single image URL is wrapped in a
            // one-element list, while the icon view below takes one URL directly.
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
            // Only a Boolean true under this extra hides the close view; a missing key, a null
            // value or the string "true" compares unequal and leaves it visible.
            val hideClose = adCall.extras()["extraKeyHideClose"] == true
            if (hideClose) {
                visibility = View.GONE
            }
        }

        // The close view is looked up again, and the click handler is attached even when the view
        // was hidden just above.
        nodeFinder.getOrFindView(ProxyAdCloseView::class.java)
            ?.setOnClickListener {
                LogUtils.debug("ad-lib", "填充广点通自定义自渲染广告点击关闭")
                adBehaviorCallback.onAdClosed(adCall)
                // The isFinishing check keeps an activity that is already closing from being
                // finished again; the host is then released and every custom widget is hidden, and
                // because each AdWidget is cast to View, a widget that is not a View throws here.
                if (!activity.isFinishing) activity.finish()
                fangAdView.release()
                customAdWidget.forEach {
                    (it as View).visibility = View.GONE
                }
            }

        try {
            val container = nodeFinder.getOrFindView(NativeAdContainer::class.java)
            // Title, description, icon and button are added whenever found, but the banner only
            // when its mIsSupportClick flag is set; with all five found and the flag false, four
            // views are passed.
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
            // Any exception from the container lookup or the binding is caught and logged, and
            // onAdShown is then skipped, so a failed render sends no shown event.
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
        // Non-app ads always get this default label. For app ads the label follows appStatus: for
        // example, status 4 with progress 37 gives "37%", and a status outside the listed values,
        // such as 32, keeps the default label.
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
