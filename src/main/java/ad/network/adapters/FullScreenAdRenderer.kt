/*
 * Renders a self-rendered TTFeedAd tagged AdType.FullScreenNative into the caller's proxy widgets,
 * usually shown as a full-screen page. It fills the same fields and builds the clickable-view list
 * the same way as the Feed adapter. The difference is the close widget: it closes the ad at once,
 * with no dislike dialog, and finishes the hosting Activity. SDK click and show events go to the
 * caller's AdListener along with adCall.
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
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.logic.tools.ui.ProxyAdBannerView
import com.logic.tools.ui.ProxyAdButtonView
import com.logic.tools.ui.ProxyAdCloseView
import com.logic.tools.ui.ProxyAdDetailView
import com.logic.tools.ui.ProxyAdIconView
import com.logic.tools.ui.ProxyAdTagView
import com.logic.tools.ui.ProxyAdTitleView

class FullScreenAdRenderer : AdAdapter<TTFeedAd>() {

    override fun destroy() {
        LogUtils.debug("ad-lib", "头条自渲染插屏广告销毁")
        DislikeCleaner.clearDislike(adBean)
    }

    /**
     * Only the FullScreenNative type is accepted here, and a TTFeedAd tagged Feed goes to
     * FeedAdRenderer.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is TTFeedAd && adResponse.adType == AdType.FullScreenNative
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充头条自渲染插屏广告")
        val finder = fangAdView.finder
        // Collecting the widgets first lets each getOrFindView below resolve one, and a null
        // result skips that field.
        finder.collectWidgetViews(customAdWidget)
        val titleView = finder.getOrFindView(ProxyAdTitleView::class.java)
        titleView?.let {
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告标题：${adBean.title}")
            titleView.text = adBean.title
        }
        val descView = finder.getOrFindView(ProxyAdDetailView::class.java)
        descView?.let {
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告描述：${adBean.description}")
            descView.text = adBean.description
        }
        val bannerView = finder.getOrFindView(ProxyAdBannerView::class.java)
        bannerView?.let {
            val imageList = adBean.imageList
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告图片：${imageList.joinToString("\n") { "url:${it.imageUrl}，width:${it.width}，height:${it.height}" }}")
            // The URLs keep the order of imageList, and sizes are only logged.
            val imageUrlList = adBean.imageList.map { it.imageUrl }
            bannerView.setImageUrl(imageUrlList)
        }
        val iconView = finder.getOrFindView(ProxyAdIconView::class.java)
        iconView?.let {
            val icon = adBean.icon
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告Icon：${icon.imageUrl}")
            iconView.setImageUrl(adBean.icon.imageUrl)
        }
        val actionButton = finder.getOrFindView(ProxyAdButtonView::class.java)
        actionButton?.let {
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告按钮：${adBean.buttonText}")
            actionButton.setButtonText(adBean.buttonText)
        }
        val adLogoView = finder.getOrFindView(ProxyAdTagView::class.java)
        adLogoView?.let {
            LogUtils.debug("ad-lib", "填充头条自渲染插屏广告Logo：${adBean.adLogo}")
            adLogoView.setImageBitmap(adBean.adLogo)
        }
        val hideCloseView = finder.getOrFindView(ProxyAdCloseView::class.java)
        // The close widget is hidden only when the extras value is exactly true. It still gets its
        // listener below, but a widget that is GONE cannot be tapped.
        if (hideCloseView != null && adCall.extras()["extraKeyHideClose"] == true) {
            hideCloseView.visibility = View.GONE
        }
        val closeView = finder.getOrFindView(ProxyAdCloseView::class.java)
        closeView?.setOnClickListener {
            // The listener is told first, and then the Activity is finished unless it is already
            // finishing. After that the host is released and each custom widget is hidden, which
            // needs every AdWidget to be a View.
            adBehaviorCallback.onAdClosed(adCall)
            if (!activity.isFinishing) {
                activity.finish()
            }
            fangAdView.release()
            customAdWidget.forEach {
                (it as View).visibility = View.GONE
            }
        }
        // Text, icon and button views are added when present. The close widget and the logo are
        // excluded, so tapping them is not reported as an ad click.
        val clickViewList = ArrayList<View>()
        titleView?.let { clickViewList.add(it) }
        descView?.let { clickViewList.add(it) }
        iconView?.let { clickViewList.add(it) }
        actionButton?.let { clickViewList.add(it) }
        // A missing key or a non-Boolean value gives null, so the container becomes clickable only
        // for an exact true.
        val usingClick = adCall.extras()["extraKeyUsingWholeClick"] as? Boolean
        usingClick?.let {
            if (it == true) {
                clickViewList.add(finder.getContainer())
            }
        }
        bannerView?.let {
            // The banner joins the click list only if its own support flag is set.
            if (it.mIsSupportClick) {
                clickViewList.add(it)
            }
        }
        adBean.registerViewForInteraction(finder.getContainer(), clickViewList, null, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                LogUtils.debug("ad-lib", "头条自渲染插屏广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                LogUtils.debug("ad-lib", "头条自渲染插屏广告点击onAdCreativeClick")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdShow(ad: TTNativeAd?) {
                LogUtils.debug("ad-lib", "头条自渲染插屏广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }
        })
        // This is reported as soon as registration returns, separately from the SDK's own onAdShow
        // callback.
        adBehaviorCallback.onAdShown(adCall)
    }

    override fun show(
        activity: Activity,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        // This always throws. Self-rendered ads are shown only through render.
        throw Exception("自渲染广告不能调用这个接口")
    }
}
