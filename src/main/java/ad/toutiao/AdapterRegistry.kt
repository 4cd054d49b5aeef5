/*
 * Keeps an ordered list of lazily held ad loaders, one per ad network and format, and hands out
 * the first one whose supports check accepts a requested ad source and ad type.
 */
package ad.toutiao

import app.ads.model.AdSource
import app.ads.model.AdType
import app.lazy.LazyInstance

object AdapterRegistry {

    /**
     * Order matters: findAdapter returns the first entry whose supports returns true, so if two
     * loaders accept the same source and type, the one listed earlier wins.
     */
    val adapters: List<LazyInstance<out BaseAdLoader<*>>> = listOf(
        LazyInstance(ToutiaoFeedLoader::class.java),
        LazyInstance(ToutiaoFullScreenNativeFeedLoader::class.java),
        LazyInstance(ToutiaoRewardVideoLoader::class.java),
        LazyInstance(FeedExpressAdLoader::class.java),
        LazyInstance(BannerExpressAdLoader::class.java),
        LazyInstance(ToutiaoFullScreenVideoLoader::class.java),
        LazyInstance(ToutiaoFullScreenExpressLoader::class.java),
        LazyInstance(ToutiaoSplashLoader::class.java),

        LazyInstance(RewardVideoAdLoader::class.java),
        LazyInstance(NativeCustomAdLoader::class.java),
        LazyInstance(FullScreenNativeAdLoader::class.java),
        LazyInstance(BannerNativeAdLoader::class.java),
        LazyInstance(VideoAdLoader::class.java),

        LazyInstance(FullScreenAdLoader::class.java),
        LazyInstance(TencentSplashAdLoader::class.java),
        LazyInstance(FullVideoAdLoader::class.java),

        LazyInstance(RewardAdLoader::class.java),
        LazyInstance(SplashAdLoader::class.java),

        LazyInstance(TtInterstitialAdapter::class.java),
        LazyInstance(TtBannerAdapter::class.java),

        LazyInstance(TtNativeAdapter::class.java),
        LazyInstance(NativeAdLoader::class.java),

        LazyInstance(KsNativeAdapter::class.java),
        LazyInstance(KsFeedAdapter::class.java)
    )

    /**
     * Holds the object's monitor for the whole scan, so concurrent lookups run one at a time.
     */
    @Synchronized
    fun findAdapter(adSource: AdSource, adType: AdType): BaseAdLoader<*>? {
        // Entries are asked in list order through getInstance until one matches; none matching
        // gives null, otherwise the loader returned comes from replaceInstance on the matching
        // entry rather than directly from getInstance.
        return adapters.firstOrNull { it.getInstance().supports(adSource, adType) }
            ?.replaceInstance()
    }
}
