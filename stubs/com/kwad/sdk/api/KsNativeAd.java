// Stand-in for the Kuaishou ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstub.PlaceholderAd;

/** A placeholder self-rendered image ad: the app fills its own views; a tap on them is a click. */
public class KsNativeAd {
    public static final int MATERIAL_TYPE_VIDEO = 1;
    public static final int MATERIAL_TYPE_SINGLE_IMG = 2;
    public static final int MATERIAL_TYPE_GROUP_IMG = 3;

    public String getAppName() { return PlaceholderAd.LABEL; }
    public String getAdDescription() { return PlaceholderAd.LABEL; }
    /**
     * Always single-image, so callers never reach getVideoView, which here returns an empty View
     * rather than the SDK's video player.
     */
    public int getMaterialType() { return MATERIAL_TYPE_SINGLE_IMG; }
    public View getVideoView(Context context, KsAdVideoPlayConfig config) { return new View(context); }
    public List<KsImage> getImageList() { return Collections.singletonList(new KsImage("")); }
    public String getAppIconUrl() { return ""; }
    public String getActionDescription() { return "查看详情"; }
    public Bitmap getSdkLogo() { return PlaceholderAd.logo(); }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        if (listener == null) return;
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(x -> listener.onAdClicked(x, this));
        PlaceholderAd.post(() -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
