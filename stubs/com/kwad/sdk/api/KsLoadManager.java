// Stand-in for the Kuaishou ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import adstub.PlaceholderAd;

/**
 * Both loads ignore the scene and always deliver exactly one ad, never calling onError, whereas
 * the Kuaishou SDK fetches up to the requested number of ads or reports an error.
 */
public class KsLoadManager {
    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        PlaceholderAd.post(() -> listener.onNativeAdLoad(Collections.singletonList(new KsNativeAd())));
    }

    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        PlaceholderAd.post(() -> listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd())));
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }
}
