/*
 * Fills a host layout with a self-rendered feed ad and registers its click targets with the ad
 * SDK. render() asks the host's finder for each optional proxy widget and fills whichever ones
 * exist from adBean. It wires the close view to report a close, finish the activity and release
 * the host. It then registers the container with a click list built from the found widgets and two
 * extras. onAdShown is reported as soon as registration returns. show() always throws, so callers
 * must go through render(), and destroy() only clears the dislike state.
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
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.logic.tools.ui.ProxyAdBannerView
import com.logic.tools.ui.ProxyAdButtonView
import com.logic.tools.ui.ProxyAdCloseView
import com.logic.tools.ui.ProxyAdDetailView
import com.logic.tools.ui.ProxyAdIconView
import com.logic.tools.ui.ProxyAdTagView
import com.logic.tools.ui.ProxyAdTitleView

/**
 * 头条自渲染插屏广告渲染器
 *
 */
class PartScreenFeedAdRenderer : AdAdapter<TTFeedAd>() {

    /**
     * Only feed ads requested as partial-screen native are handled here. A TTFeedAd with any other
     * AdType is left to other adapters.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return    adResponse.adBean is TTFeedAd  && adResponse.adType==AdType.PartScreenNative
    }


    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充头条自渲染插屏广告")
        // The finder is the host's own, so the lookups below search that host's layout together
        // with the widgets collected next.
        val adWidgetFinder = fangAdView.finder
        // The caller's widgets are collected first, so every lookup below can return them.
        adWidgetFinder.collectWidgetViews(customAdWidget)
        val tvAdTitle = adWidgetFinder.getOrFindView(ProxyAdTitleView::class.java)
        // Each widget is optional. A null lookup is skipped, so that widget is neither filled nor
        // made clickable.
        tvAdTitle?.let {
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告标题：" + adBean.title)
            it.text =adBean.title
        }
        val tvAdDescription = adWidgetFinder.getOrFindView(ProxyAdDetailView::class.java)
        tvAdDescription?.let {
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告描述：" + adBean.description)
            it.text = adBean.description
        }
        val contentView = adWidgetFinder.getOrFindView(ProxyAdBannerView::class.java)
        contentView?.let {
            // The log line lists every image, one per line, through the shared formatter, before
            // any URL is handed to the banner.
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告图片：" + adBean.imageList.joinToString("\n", transform = ImageInfoFormatter.instance))
            // Only the URLs are passed on, and they keep the SDK's order. An empty image list
            // gives an empty URL list.
            val imgUrls: ArrayList<String> = ArrayList(adBean.imageList.size)
            for (img in adBean.imageList) {
                imgUrls.add(img.imageUrl)
            }
            it.setImageUrl(imgUrls)
        }
        val ivIcon = adWidgetFinder.getOrFindView(ProxyAdIconView::class.java)
        ivIcon?.let {
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告Icon：" + adBean.icon.imageUrl)
            it.setImageUrl(adBean.icon.imageUrl)
        }
        val btnCreative = adWidgetFinder.getOrFindView(ProxyAdButtonView::class.java)
        btnCreative?.let {
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告按钮：" + adBean.buttonText)
            it.setButtonText(adBean.buttonText)
        }
        val ivLogo = adWidgetFinder.getOrFindView(ProxyAdTagView::class.java)
        ivLogo?.let {
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告Logo：" + adBean.adLogo)
            it.setImageBitmap(adBean.adLogo)
        }
        adWidgetFinder.getOrFindView(ProxyAdCloseView::class.java)?.takeIf {
            // The close view is hidden only when the extra is exactly Boolean true. A missing key
            // or any other value leaves it visible.
            adCall.extras()["extraKeyHideClose"] == true
        }?.visibility=View.GONE
        // The click listener is attached even when the close view was hidden above.
        adWidgetFinder.getOrFindView(ProxyAdCloseView::class.java)?.also {
            it.setOnClickListener { view ->
                adBehaviorCallback.onAdClosed(adCall)
                // finish() is skipped when the activity is already finishing. The host is released
                // afterwards, and every custom widget is hidden. The cast requires each AdWidget
                // to be a View.
                if (!activity.isFinishing) {
                    activity.finish()
                }
                fangAdView.release()
                for (v in customAdWidget) {
                    (v as View).visibility=View.GONE
                }

            }
        }
        // Title, description, icon and button are added in that order whenever found. The
        // container and the banner follow only under their conditions. Example: title and button
        // found, the whole-click extra unset, and a banner without click support give the list
        // [title, button].
        val clickViewList: MutableList<View> = ArrayList()
        if (tvAdTitle != null) {
            clickViewList.add(tvAdTitle)
        }
        if (tvAdDescription != null) {
            clickViewList.add(tvAdDescription)
        }
        if (ivIcon != null) {
            clickViewList.add(ivIcon)
        }
        if (btnCreative != null) {
            clickViewList.add(btnCreative)
        }
        // The whole container becomes clickable only when this extra is exactly true. Otherwise
        // only the individual widgets react to clicks.
        if (adCall.extras()["extraKeyUsingWholeClick"]==true) {
            clickViewList.add(adWidgetFinder.getContainer())
        }
        // The banner joins the click targets only when it declares click support.
        if (contentView != null && contentView.mIsSupportClick) {
            clickViewList.add(contentView)
        }
        // The container is always passed as the ad's root view, whether or not it was also added
        // as a click target above.
        val container: android.view.ViewGroup = adWidgetFinder.getContainer()
        adBean.registerViewForInteraction(
            container,
            clickViewList,
            null,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ad: TTNativeAd) {
                    LogUtils.debug("ad-lib", "头条自渲染插屏广告点击")
                    adBehaviorCallback.onAdLoaded(adCall)
                }

                // A creative click is reported through the same callback as a plain click, so the
                // listener cannot tell the two apart.
                override fun onAdCreativeClick(view: View, ad: TTNativeAd) {
                    LogUtils.debug("ad-lib", "头条自渲染插屏广告点击onAdCreativeClick")
                    adBehaviorCallback.onAdLoaded(adCall)
                }

                override fun onAdShow(ad: TTNativeAd) {
                    LogUtils.debug("ad-lib", "头条自渲染插屏广告展示")
                    adBehaviorCallback.onAdCompleted(adCall)
                }
            })
        // onAdShown fires right after registration, before the SDK's own onAdShow callback.
        adBehaviorCallback.onAdShown(adCall)
    }

    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        // Self-rendered ads must go through render. Calling show always throws.
        throw Exception("自渲染广告不能调用这个接口")
    }

    /**
     * Only the dislike state is cleared here. The ad object itself is not destroyed, unlike in the
     * full-screen express renderer.
     */
    override fun destroy() {
        LogUtils.debug("ad-lib", "头条自渲染插屏广告销毁")
        DislikeCleaner.clearDislike(adBean)
    }

    /**
     * Stateless, so one shared instance serves every log line. An image 690x388 formats as
     * "url:<url>，width:690，height:388".
     */
    private class ImageInfoFormatter private constructor() : Function1<TTImage, CharSequence> {
        override fun invoke(image: TTImage): CharSequence {
            return "url:" + image.imageUrl + "，width:" + image.width + "，height:" + image.height
        }

        companion object {
            val instance = ImageInfoFormatter()
        }
    }
}
