/*
 * Binds a KsNativeAd's title, description, media, icon, action text and SDK logo onto whichever
 * proxy widgets the host's finder can locate, then registers the found views with the ad for click
 * and impression tracking. The custom widgets go to the finder before any lookup, and each proxy
 * slot is optional and skipped when it is not found. Close clicks, ad clicks and ad impressions
 * are all reported back to the AdListener with adCall.
 */
package ad.network.adapters

import android.app.Activity
import android.view.View
import app.ad.callback.AdListener
import app.device.monitor.LogUtils
import app.ads.model.AdResponse
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsImage
import com.kwad.sdk.api.KsNativeAd
import com.logic.tools.ui.ProxyAdBannerView
import com.logic.tools.ui.ProxyAdButtonView
import com.logic.tools.ui.ProxyAdCloseView
import com.logic.tools.ui.ProxyAdDetailView
import com.logic.tools.ui.ProxyAdIconView
import com.logic.tools.ui.ProxyAdTagView
import com.logic.tools.ui.ProxyAdTitleView

/**
 * Fills a KsNativeAd into the host's content holder and reports events through the listener. Only
 * render is supported, and destroy releases nothing.
 */
internal class KsNativeRenderAdapter : AdAdapter<KsNativeAd>() {

    override fun destroy() {
    }

    /**
     * The adapter is picked by the runtime type of adBean alone, whatever else the response holds.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is KsNativeAd
    }

    override fun render(
        activity: Activity,
        adTag: String,
        layoutHost: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adListener: AdListener
    ) {
        LogUtils.debug("ad-lib", "开始填充快手自渲染广告")
        val finder = layoutHost.finder
        // Widgets are handed to the finder before the lookups below; each one is cast to View, so
        // an AdWidget that is not a View throws here.
        finder.collectWidgetViews(customAdWidget)
        // INVISIBLE hides the widgets but keeps their layout space; the close handler later
        // switches them to GONE.
        customAdWidget.forEach { (it as View).visibility = View.INVISIBLE }

        var titleView = finder.getOrFindView(ProxyAdTitleView::class.java)
        titleView?.let {
            LogUtils.debug("ad-lib", "填充快手自渲染广告标题：${adBean.appName}")
            it.text = (adBean.appName)
        }
        var detailView = finder.getOrFindView(ProxyAdDetailView::class.java)
        detailView?.let {
            LogUtils.debug("ad-lib", "填充快手自渲染广告描述：${adBean.adDescription}")
            it.text = (adBean.adDescription)
        }
        var bannerView = finder.getOrFindView(ProxyAdBannerView::class.java)
        bannerView?.let {
            // 1: video, 2: single image, 3: image group
            when (adBean.materialType) {
                1 -> {
                    LogUtils.debug("ad-lib", "填充快手自渲染广告视频")
                    // The video view comes from the ad itself, built for this activity with sound
                    // and dataFlowAutoStart enabled.
                    val config = KsAdVideoPlayConfig.Builder().videoSoundEnable(true).dataFlowAutoStart(true).build()
                    it.setVideoView(adBean.getVideoView(activity, config))
                }

                2 -> {
                    LogUtils.debug("ad-lib", "填充快手自渲染广告图片：${adBean.imageList?.firstOrNull()?.imageUrl}")
                    // A null imageList becomes an empty list; three images give three URLs in
                    // their original order.
                    it.setImageUrl(adBean.imageList?.map { it.imageUrl } ?: emptyList())
                }

                3 -> {
                    LogUtils.debug("ad-lib", "填充快手自渲染广告图片组：${adBean.imageList?.joinToString(transform = KsImage::getImageUrl)}")
                    it.setImageUrl(adBean.imageList?.map { it.imageUrl } ?: emptyList())
                }
            }
        }

        var iconView = finder.getOrFindView(ProxyAdIconView::class.java)
        iconView?.let {
            LogUtils.debug("ad-lib", "填充快手自渲染广告Icon：${adBean.appIconUrl}")
            it.setImageUrl(adBean.appIconUrl)
        }
        var buttonView = finder.getOrFindView(ProxyAdButtonView::class.java)
        buttonView?.let {
            LogUtils.debug("ad-lib", "填充快手自渲染广告Button：${adBean.actionDescription}")
            it.setButtonText(adBean.actionDescription)
        }
        var logoView = finder.getOrFindView(ProxyAdTagView::class.java)
        logoView?.let {
            LogUtils.debug("ad-lib", "填充快手自渲染广告Logo")
            it.setImageBitmap(adBean.sdkLogo)
        }
        var closeView = finder.getOrFindView(ProxyAdCloseView::class.java)
        closeView?.let {
            // Only a Boolean true hides the button; a missing key or any other value leaves it
            // visible. The click listener is attached either way.
            if (adCall.extras()["extraKeyHideClose"] == true) {
                it.visibility = View.GONE
            }
            // Closing notifies the listener first, then releases the host, then collapses the
            // custom widgets with GONE.
            it.setOnClickListener {
                LogUtils.debug("ad-lib", "填充快手原生自渲染广告点击关闭")
                adListener.onAdClosed(adCall)
                layoutHost.release()
                customAdWidget.forEach { (it as View).visibility = View.GONE }
            }
        }
        // The logo and close views are never clickable, and the banner joins only when
        // getMIsSupportClick is true. For example, if only the title and button are found, the
        // list has two views.
        var clickableViews = mutableListOf<View>().apply {
            titleView?.let { add(it) }
            detailView?.let { add(it) }
            iconView?.let { add(it) }
            buttonView?.let { add(it) }
            bannerView?.let {
                if (it.getMIsSupportClick()) {
                    add(it)
                }
            }
        }
        // The ad container and clickable views go to the SDK, which calls back here. A click is
        // forwarded as onAdLoaded and an impression as onAdCompleted.
        adBean.registerViewForInteraction(finder.adContainer, clickableViews, object : KsNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: KsNativeAd) {
                LogUtils.debug("ad-lib", "填充快手自渲染广告点击")
                adListener.onAdLoaded(adCall)
            }

            override fun onAdShow(ad: KsNativeAd) {
                LogUtils.debug("ad-lib", "填充快手自渲染广告展示")
                adListener.onAdCompleted(adCall)
            }
        })
        // onAdShown fires as soon as binding ends, separately from the SDK's own onAdShow callback
        // above.
        adListener.onAdShown(adCall)
    }

    /**
     * This ad type is rendered through render only, so show always throws.
     */
    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        throw Exception("快手自渲染广告不能调用这个接口")
    }
}
