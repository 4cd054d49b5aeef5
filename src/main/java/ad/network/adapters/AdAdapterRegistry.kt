/*
 * Picks the adapter for an ad call by asking each registered adapter, in list order, whether it
 * accepts the call's response, then binds the winner to the call before returning it. The adapters
 * sit behind LazyInstance wrappers in one fixed list built once in init, and the registry keeps no
 * other state.
 */
package ad.network.adapters

import app.lazy.LazyInstance
import com.logic.tools.bean.AdCall

object AdAdapterRegistry {
    /**
     * Order is precedence: findAdapter takes the first entry whose matches returns true, so an
     * entry placed earlier wins over any later one that accepts the same bean type.
     */
    private val ADAPTERS:MutableList<LazyInstance<out AdAdapter<*>>>

    init {
        val list = mutableListOf<LazyInstance<out AdAdapter<*>>>(
            LazyInstance(FeedAdRenderer::class.java),
            LazyInstance(RewardVideoAdRenderer::class.java),

            LazyInstance(TtFeedExpressAdapter::class.java),
            LazyInstance(TtBannerExpressAdapter::class.java),
            LazyInstance(TtFullScreenVideoAdapter::class.java),
            LazyInstance(FullScreenExpressAdRenderer::class.java),

            LazyInstance(SplashAdRenderer::class.java),
            LazyInstance(PartScreenFeedAdRenderer::class.java),
            LazyInstance(FullScreenAdRenderer::class.java),

            LazyInstance(RewardVideoAdRender::class.java),
            LazyInstance(TencentNativeAdapter::class.java),
            LazyInstance(TencentNativeExpressAdapter::class.java),

            LazyInstance(TencentVideoAdapter::class.java),
            LazyInstance(TencentFullScreenAdapter::class.java),
            LazyInstance(TencentSplashAdapter::class.java),

            LazyInstance(PartScreenNativeAdRender::class.java),
            LazyInstance(FullScreenNativeAdRender::class.java),
            LazyInstance(TtFullVideoAdapter::class.java),

            LazyInstance(RewardVideoAdapter::class.java),

            LazyInstance(TtSplashAdapter::class.java),
            LazyInstance(TtInterstitialRenderAdapter::class.java),
            LazyInstance(TtBannerRenderAdapter::class.java),

            LazyInstance(NativeFeedAdapter::class.java),
            LazyInstance(TemplateAdapter::class.java),

            LazyInstance(KsNativeRenderAdapter::class.java),
            LazyInstance(KsFeedAdapter::class.java)

        )
        ADAPTERS = list
    }

    fun findAdapter(adCall: AdCall): AdAdapter<out Any>? {
        // Without a response no adapter can match, and both the non-null assertion below and bind
        // would throw, so null is returned instead.
        if (adCall.getAdResponse() == null) return null
        val matched = ADAPTERS.find { lazyInstance ->
            val adapter = lazyInstance.getInstance()
            adapter.matches(adCall.getAdResponse()!!)
        }?.replaceInstance()
        // The returned adapter is already bound to adCall, so callers can use render or show
        // directly.
        matched?.bind(adCall)
        // Null means no entry accepted the response.
        return matched
    }
}
