/*
 * Binds a TTNativeAd of Feed or Native type into the host's own layout. render wraps the host in a
 * TTNativeAdView and fills each placeholder widget found by the host's finder with the ad's title,
 * description, media, icon, button text and logo. It also records each filled widget's view id on
 * a TTViewBinder. The click views, the action button and the built binder then go to registerView,
 * and a listener forwards the ad's click and show events to the AdListener. The close placeholder
 * opens the ad's dislike dialog through CloseClickListener, whose callback reports the close and
 * releases the host.
 */
package ad.network.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import app.ads.model.AdType
import app.device.monitor.LogUtils
import com.bytedance.msdk.api.TTAdDislike
import com.bytedance.msdk.api.TTDislikeCallback
import com.bytedance.msdk.api.format.TTNativeAdView
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener
import com.bytedance.msdk.api.nativeAd.TTViewBinder
import com.logic.tools.ui.ProxyAdBannerView
import com.logic.tools.ui.ProxyAdButtonView
import com.logic.tools.ui.ProxyAdCloseView
import com.logic.tools.ui.ProxyAdDetailView
import com.logic.tools.ui.ProxyAdIconView
import com.logic.tools.ui.ProxyAdTagView
import com.logic.tools.ui.ProxyAdTitleView

/**
 * 聚合原生Feed广告适配器
 *
 * 适配类型：{@link AdType#Feed}，{@link AdType#Native}
 *
 * 可选Placements声明：
 *                           广告创意类型
 * {@link ProxyAdTitleView}    adBean.title
 * {@link ProxyAdDetailView}   adBean.description
 * {@link ProxyAdIconView}     adBean.iconUrl
 * {@link ProxyAdButtonView}   adBean.actionText
 * {@link ProxyAdBannerView}   adBean.imageUrl / adBean.imageList / 视频
 * {@link ProxyAdTagView}      adBean.adLogoView
 * {@link ProxyAdCloseView}    -
 *
 * 额外配置：
 * - extraKeyUsingWholeClick        bool        是否可点击容器View
 * - extraKeyHideClose              bool        是否隐藏关闭按钮
 *
 **/
internal class NativeFeedAdapter : AdAdapter<TTNativeAd>() {

    /**
     * Releases the SDK ad held in adBean.
     */
    override fun destroy() {
        adBean.destroy()
    }

    /**
     * Accepts only native ad objects whose response type is Feed or Native; the same ad class with
     * BannerNative or FeedExpress type is matched by TemplateAdapter instead.
     */
    override fun matches(adResponse: AdResponse): Boolean {
        return adResponse.adBean is TTNativeAd
                && (adResponse.adType == AdType.Feed ||
                adResponse.adType == AdType.Native)
    }

    /**
     * Any exception thrown while binding is caught and logged at the end, so a failed render
     * neither rethrows nor reaches adBehaviorCallback, and onAdShown is never reported for it.
     */
    override fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    ) {
        LogUtils.debug("ad-lib", "填充聚合Native广告")
        try {
            // The SDK view becomes the outer wrapper the host is attached to, and its id roots the
            // TTViewBinder, so it must exist before the binder is created.
            val nativeAdView = TTNativeAdView(activity).also { view ->
                fangAdView.attachTo(view)
            }

            val adViewFinder = fangAdView.finder

            // Custom widgets stay INVISIBLE while the native ad is bound; a dislike selection
            // later turns them GONE.
            customAdWidget.forEach { (it as View).visibility = View.INVISIBLE }

            // The binder collects the id of every view filled below; ensureViewId assigns an id
            // when one is missing, so the binder never receives View.NO_ID.
            val viewBind = TTViewBinder.Builder(nativeAdView.ensureViewId())

            val titleView = adViewFinder.getOrFindView(ProxyAdTitleView::class.java)?.also { tv ->
                LogUtils.debug("ad-lib", "填充聚合Native广告标题：${adBean.title}")
                tv.setText(adBean.title)
                viewBind.titleId(tv.ensureViewId())
            }

            val descView = adViewFinder.getOrFindView(ProxyAdDetailView::class.java)?.also { dv ->
                LogUtils.debug("ad-lib", "填充聚合Native广告描述：${adBean.description}")
                dv.setText(adBean.description)
                viewBind.decriptionTextId(dv.ensureViewId())
            }

            // Image modes other than 3, 4 and 5 match no branch: the banner is neither filled nor
            // bound, yet bannerImageView stays non-null and can still join the click views.
            val bannerImageView = adViewFinder.getOrFindView(ProxyAdBannerView::class.java)?.also { bv ->
                // 图片模式：3 单张图片，4 图片组，5 视频
                when (adBean.adImageMode) {
                    //视频
                    5 -> {
                        LogUtils.debug("ad-lib", "填充聚合Native广告视频")
                        bv.setVideoMode()
                        // Video mode binds the banner's media view id instead of any image id.
                        viewBind.mediaViewIdId(bv.getMediaViewId())
                    }

                    4 -> {
                        adBean.imageList.also { list ->
                            LogUtils.debug(
                                "ad-lib",
                                "填充聚合Native广告图片组：" + list.joinToString("\n") {
                                    "url:$it"
                                })
                        }
                        // The whole image list is passed at once, while exactly three group image
                        // ids are bound, one per slot.
                        bv.setImageUrl(adBean.imageList)
                        viewBind.groupImage1Id(bv.getImageView1Id())
                        viewBind.groupImage2Id(bv.getImageView2Id())
                        viewBind.groupImage3Id(bv.getImageView3Id())
                    }

                    3 -> {
                        LogUtils.debug("ad-lib", "填充聚合Native广告图片：${adBean.imageUrl}")
                        // A single image is wrapped in a one-element list so the same setImageUrl
                        // call serves both image modes; only slot 0 is bound as the main image.
                        bv.setImageUrl(listOf(adBean.imageUrl))
                        viewBind.mainImageId(bv.getImageView0Id())
                    }
                }
            }

            val iconImageView = adViewFinder.getOrFindView(ProxyAdIconView::class.java)?.also { iv ->
                LogUtils.debug("ad-lib", "填充聚合Native广告Icon：${adBean.iconUrl}")
                iv.setImageUrl(adBean.iconUrl)
                viewBind.iconImageId(iv.ensureViewId())
            }

            val buttonView = adViewFinder.getOrFindView(ProxyAdButtonView::class.java)?.also { bv ->
                LogUtils.debug("ad-lib", "填充聚合Native广告按钮：${adBean.actionText}")
                // An empty actionText becomes null through ifEmpty, so the elvis falls back to the
                // default label: "" shows "立即查看", while any non-empty text is kept.
                bv.setButtonText(adBean.actionText.ifEmpty { null } ?: "立即查看")
                viewBind.callToActionId(bv.ensureViewId())
            }

            adViewFinder.getOrFindView(ProxyAdTagView::class.java)?.also { lv ->
                LogUtils.debug("ad-lib", "填充聚合Native广告Logo：${adBean.adLogoView}")
                // The logo view is filled but its id is not added to the binder.
                lv.setLogoView(adBean.adLogoView)
            }

            // The listener carries the host and the custom widgets so that a later dislike choice
            // can release and hide them.
            adViewFinder.getOrFindView(ProxyAdCloseView::class.java)?.also { cv ->
                cv.setOnClickListener(
                    CloseClickListener(
                        this@NativeFeedAdapter,
                        activity,
                        adBehaviorCallback,
                        fangAdView,
                        customAdWidget
                    )
                )
            }

            // The hide flag must be exactly Boolean true; a missing key or any other value leaves
            // the close button visible.
            adViewFinder.getOrFindView(ProxyAdCloseView::class.java)?.also { cv ->
                if (adCall.extras()["extraKeyHideClose"] == true) {
                    cv.visibility = View.GONE
                }
            }

            // Same strict check: only Boolean true in extras enables whole-container clicking.
            val useWholeClick = adCall.extras()["extraKeyUsingWholeClick"] == true

            // These are the regular click views. The action button is passed separately as the
            // creative click view; the banner joins only when it supports clicks.
            val clickView = mutableListOf<View?>(titleView, descView, iconImageView).apply {
                if (useWholeClick) {
                    // With whole-click on, the container is both a click view here and the
                    // container argument of registerView.
                    add(adViewFinder.getContainer<ViewGroup>())
                }
                // The banner joins only when its mIsSupportClick flag is true; null entries from
                // absent placeholders are dropped by filterNotNull.
                if (bannerImageView?.mIsSupportClick == true) {
                    add(bannerImageView)
                }
            }.filterNotNull()

            // Every id in the binder is assigned in the steps above, so registration must come
            // after all filling; the button is passed separately as the creative click view.
            adBean.registerView(
                adViewFinder.getContainer<ViewGroup>(),
                clickView,
                listOfNotNull(buttonView),
                viewBind.build()
            )

            // The listener is installed after registration; each event is forwarded with adCall.
            adBean.setTTNativeAdListener(object : TTNativeAdListener {
                override fun onAdClick() {
                    LogUtils.debug("ad-lib", "聚合Native广告点击")
                    adBehaviorCallback.onAdLoaded(adCall)
                }

                override fun onAdShow() {
                    LogUtils.debug("ad-lib", "聚合Native广告展示")
                    adBehaviorCallback.onAdCompleted(adCall)
                }
            })

            // Reported as soon as binding succeeds, independently of the SDK's own onAdShow event
            // above.
            adBehaviorCallback.onAdShown(adCall)
        } catch (e: Exception) {
            LogUtils.error(
                "ad-lib",
                "聚合Native广告渲染失败: ${e.message}, ${
                    e.stackTrace.joinToString(
                        prefix = "\n",
                        separator = "\n",
                    )
                }"
            )
        }
    }

    /**
     * This adapter is only displayed inline through render.
     */
    override fun show(activity: Activity, adTag: String, adBehaviorCallback: AdListener) {
        throw Exception("聚合Native广告不能调用这个接口")
    }

    /**
     * 返回View的id，没有id时生成一个并设置
     **/
    fun View.ensureViewId(): Int {
        // An existing id is returned unchanged; otherwise a generated id is stored on the view, so
        // a second call on the same view returns that stored id.
        return if (id != View.NO_ID) {
            id
        } else {
            View.generateViewId().also { id = it }
        }
    }

    /**
     * 关闭按钮点击时监听
     **/
    private class CloseClickListener(
        private val adapter: NativeFeedAdapter,
        private val activity: Activity,
        private val adBehaviorCallback: AdListener,
        private val adView: AdLayoutHost,
        private val adWidgets: Array<AdWidget>,
    ) : View.OnClickListener {
        /**
         * Each click builds the dislike dialog from the ad and attaches a new callback bound to
         * that dialog before showing it.
         */
        override fun onClick(v: View) {
            adapter.adBean.getDislikeDialog(activity).also { it ->
                it.setDislikeCallback(CloseDislikeCallback(this, it))
                LogUtils.debug("ad-lib", "填充聚合Native广告点击关闭")
                it.showDislikeDialog()
            }
        }

        /**
         * Keeps the listener to reach the adapter, callback, host and widgets, and keeps the
         * dialog so the callback can detach itself once a reason is chosen.
         */
        class CloseDislikeCallback(
            private val closeListener: CloseClickListener,
            private val dislike: TTAdDislike
        ) : TTDislikeCallback {
            override fun onShow() {
            }

            /**
             * A chosen reason closes the ad: report the close, detach this callback from the
             * dialog, release the host, and set the custom widgets to GONE, which unlike INVISIBLE
             * also frees their layout space.
             */
            override fun onSelected(position: Int, value: String?) {
                LogUtils.debug(
                    "ad-lib",
                    "聚合Native广告Dislike-index:$position, message:$value"
                )
                closeListener.adBehaviorCallback.onAdClosed(closeListener.adapter.adCall)
                dislike.setDislikeCallback(null)
                closeListener.adView.release()
                closeListener.adWidgets.forEach { (it as View).visibility = View.GONE }
            }

            /**
             * Cancel and refuse only log; the ad stays shown and the close button can be tapped
             * again.
             */
            override fun onCancel() {
                LogUtils.debug("ad-lib", "聚合Native广告Dislike-取消")
            }

            override fun onRefuse() {
                LogUtils.debug("ad-lib", "聚合Native广告Dislike-拒绝")
            }
        }
    }
}
