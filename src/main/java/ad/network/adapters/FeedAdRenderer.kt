/*
 * Fills a self-rendered TTFeedAd of the Feed type into the caller's proxy widgets and connects it
 * to the ad SDK. matches picks this adapter. render copies title, description, images, icon,
 * button text and logo into whichever widgets the finder locates, then gives the SDK the list of
 * clickable views. Each widget is optional: a missing one is skipped and is also left out of the
 * click list. The close widget opens the SDK dislike dialog. SDK and dialog events reach the
 * caller's AdListener along with adCall, and destroy clears the ad's dislike state.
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
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.logic.tools.ui.ProxyAdBannerView
import com.logic.tools.ui.ProxyAdButtonView
import com.logic.tools.ui.ProxyAdCloseView
import com.logic.tools.ui.ProxyAdDetailView
import com.logic.tools.ui.ProxyAdIconView
import com.logic.tools.ui.ProxyAdTagView
import com.logic.tools.ui.ProxyAdTitleView

/**
 * Fills a TTFeedAd of type Feed into the caller's widgets. This is a self-rendered ad, so it is
 * shown only through render, never through show.
 */
class FeedAdRenderer : AdAdapter<TTFeedAd>() {
    /**
     * Runs when the adapter is torn down and passes adBean to DislikeCleaner, which clears the
     * dislike state tied to this ad.
     */
    override fun destroy() {
        LogUtils.debug("ad-lib", "头条信息流广告销毁")
        DislikeCleaner.clearDislike(adBean)
    }

    /**
     * Both conditions must hold. A TTFeedAd tagged AdType.FullScreenNative goes to
     * FullScreenAdRenderer instead, and a Feed response whose bean is some other class is
     * rejected.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is TTFeedAd && adResponse.adType == AdType.Feed
    }

    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充头条信息流广告")
        val finder = fangAdView.finder
        // The widgets are collected before any getOrFindView lookup so the lookups below can
        // resolve them. Each lookup is nullable, and a null result skips that field.
        finder.collectWidgetViews(customAdWidget)
        val titleView = finder.getOrFindView(ProxyAdTitleView::class.java)
        titleView?.let {
            LogUtils.debug("ad-lib", "填充头条信息流广告标题：${adBean.title}")
            titleView.text = adBean.title
        }
        val descView = finder.getOrFindView(ProxyAdDetailView::class.java)
        descView?.let {
            LogUtils.debug("ad-lib", "填充头条信息流广告描述：${adBean.description}")
            descView.text = adBean.description
        }
        val bannerViews = finder.getOrFindView(ProxyAdBannerView::class.java)
        bannerViews?.let {
            val imageList = adBean.imageList
            LogUtils.debug("ad-lib", "填充头条信息流广告图片：${imageList.joinToString("\n") { "url:${it.imageUrl}，width:${it.width}，height:${it.height}" }}")
            // Only the URLs are passed on, in their original order. Three images give a list of
            // three URLs, and their width and height appear only in the log.
            val imageUrlList = adBean.imageList.map { it.imageUrl }
            bannerViews.setImageUrl(imageUrlList)
        }
        val iconView = finder.getOrFindView(ProxyAdIconView::class.java)
        iconView?.let {
            val icon = adBean.icon
            LogUtils.debug("ad-lib", "填充头条信息流广告Icon：${icon.imageUrl}")
            iconView.setImageUrl(adBean.icon.imageUrl)
        }
        val actionButton = finder.getOrFindView(ProxyAdButtonView::class.java)
        actionButton?.let {
            LogUtils.debug("ad-lib", "填充头条信息流广告按钮：${adBean.buttonText}")
            it.setButtonText(adBean.buttonText)
        }
        val adLogo = finder.getOrFindView(ProxyAdTagView::class.java)
        adLogo?.let {
            LogUtils.debug("ad-lib", "填充头条信息流广告Logo：${adBean.adLogo}")
            it.setImageBitmap(adBean.adLogo)
        }
        val closeView = finder.getOrFindView(ProxyAdCloseView::class.java)
        // Clicking close does not dismiss the ad directly. It builds the SDK dislike dialog, and
        // only a selected reason closes the ad.
        closeView?.setOnClickListener {
            val dislikeDialog = adBean.getDislikeDialog(activity)
            dislikeDialog.setDislikeInteractionCallback(object : TTAdDislike.DislikeInteractionCallback {
                // Steps run in this order: notify the listener, detach this callback from the
                // dialog, release the host, then hide each custom widget. The cast means every
                // AdWidget must be a View, or a ClassCastException is thrown.
                override fun onSelected(index: Int, message: String?, enforce: Boolean) {
                    LogUtils.debug("ad-lib", "头条信息流广告Dislike-index:${index}, message:${message}")
                    adBehaviorCallback.onAdClosed(adCall)
                    dislikeDialog.setDislikeInteractionCallback(null)
                    fangAdView.release()
                    customAdWidget.forEach {
                        (it as View).visibility = View.GONE
                    }
                }

                override fun onShow() {
                }

                // Cancelling only logs, so the ad and its widgets stay visible. A later close
                // click builds a fresh dialog and callback.
                override fun onCancel() {
                    LogUtils.debug("ad-lib", "头条信息流广告Dislike-取消")
                }
            })
            LogUtils.debug("ad-lib", "填充头条信息流广告点击关闭")
            dislikeDialog.showDislikeDialog()
        }
        // This is the same close widget class looked up again. It is hidden only when the extras
        // value is exactly true, so a missing key or a non-Boolean value keeps it visible, and its
        // click listener stays set either way.
        val hideCloseView = finder.getOrFindView(ProxyAdCloseView::class.java)
        if (hideCloseView != null && adCall.extras()["extraKeyHideClose"] == true) {
            hideCloseView.visibility = View.GONE
        }
        // Title, description, icon and button are added whenever they exist. The close widget and
        // the logo are never added, so they do not count as ad clicks.
        val clickViewList = ArrayList<View>()
        titleView?.let { clickViewList.add(it) }
        descView?.let { clickViewList.add(it) }
        iconView?.let { clickViewList.add(it) }
        actionButton?.let { clickViewList.add(it) }
        // The as? cast gives null for a missing key or a non-Boolean value. In that case the whole
        // container is not made clickable, and only true adds it.
        val usingClick = adCall.extras()["extraKeyUsingWholeClick"] as? Boolean
        usingClick?.let {
            if (it == true) {
                clickViewList.add(finder.getContainer())
            }
        }
        bannerViews?.let {
            // The banner is made clickable only when the banner widget itself reports support for
            // clicks.
            if (it.mIsSupportClick) {
                clickViewList.add(it)
            }
        }

        adBean.registerViewForInteraction(finder.getContainer(), clickViewList, null, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                LogUtils.debug("ad-lib", "头条信息流广告点击")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                LogUtils.debug("ad-lib", "头条信息流广告点击onAdCreativeClick")
                adBehaviorCallback.onAdLoaded(adCall)
            }

            override fun onAdShow(ad: TTNativeAd?) {
                LogUtils.debug("ad-lib", "头条信息流广告展示")
                adBehaviorCallback.onAdCompleted(adCall)
            }
        })
        // This fires right after registration, without waiting for the SDK's onAdShow callback,
        // which may arrive later or not at all.
        adBehaviorCallback.onAdShown(adCall)
    }

    override fun show(
        activity: Activity,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        // This always throws. Self-rendered ads go through render.
        throw Exception("自渲染广告不能调用这个接口")
    }
}
