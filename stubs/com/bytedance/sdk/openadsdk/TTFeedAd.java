// Stand-in for the Pangle (Toutiao) ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstub.PlaceholderAd;

/** A placeholder self-rendered ad: the app fills its own views; a tap on them is a click. */
public class TTFeedAd implements TTNativeAd {
    private final TTAdDislike dislike = new TTAdDislike();

    public String getTitle() { return PlaceholderAd.LABEL; }
    public String getDescription() { return PlaceholderAd.LABEL; }
    public List<TTImage> getImageList() { return Collections.singletonList(new TTImage(690, 388, "")); }
    public TTImage getIcon() { return new TTImage(64, 64, ""); }
    public String getButtonText() { return "查看详情"; }
    public Bitmap getAdLogo() { return PlaceholderAd.logo(); }
    public TTAdDislike getDislikeDialog(Activity activity) { return dislike; }

    @Override
    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_BROWSER; }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final TTNativeAd.AdInteractionListener listener) {
        if (listener == null) return;
        View.OnClickListener click = v -> listener.onAdClicked(v, this);
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(click);
        if (creativeViews != null) for (View v : creativeViews) v.setOnClickListener(x -> listener.onAdCreativeClick(x, this));
        // onAdShow is posted at once here, not when the ad's views become visible, as the SDK
        // reports it.
        PlaceholderAd.post(() -> listener.onAdShow(this));
    }
}
