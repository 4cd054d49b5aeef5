// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import com.bytedance.msdk.api.TTAdDislike;
import com.bytedance.msdk.api.TTDislikeCallback;

import adstub.PlaceholderAd;

/**
 * A placeholder native ad. Self-rendered (style 2): the app fills its own views and a tap on them
 * is a click. Template (style 1): render() makes the placeholder view and reports onRenderSuccess.
 */
public class TTNativeAd {
    private final Context context;
    private final String adUnitId;
    private final boolean express;
    private final TTAdDislike dislike = new TTAdDislike();
    private TTNativeAdListener listener;
    private TTDislikeCallback dislikeCallback;
    private View view;

    public TTNativeAd(Context context, String adUnitId, boolean express) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.express = express;
    }

    public String getTitle() { return PlaceholderAd.LABEL; }
    public String getDescription() { return PlaceholderAd.LABEL; }
    /** 3 single image. */
    public int getAdImageMode() { return 3; }
    public List<String> getImageList() { return Collections.singletonList(""); }
    public String getImageUrl() { return ""; }
    public String getIconUrl() { return ""; }
    public String getActionText() { return "查看详情"; }
    public View getAdLogoView() { return new View(context); }
    public TTAdDislike getDislikeDialog(Activity activity) { return dislike; }
    public String getAdNetworkRitId() { return adUnitId; }
    public boolean isExpressAd() { return express; }

    public void setTTNativeAdListener(TTNativeAdListener listener) { this.listener = listener; }

    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) { this.dislikeCallback = callback; }

    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, TTViewBinder binder) {
        View.OnClickListener click = v -> {
            if (listener != null) listener.onAdClick();
        };
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(click);
        if (creativeViews != null) for (View v : creativeViews) v.setOnClickListener(click);
        PlaceholderAd.post(() -> {
            if (listener != null) listener.onAdShow();
        });
    }

    public void render() {
        view = PlaceholderAd.createView(context, () -> {
            if (listener != null) listener.onAdClick();
        }, () -> {
            if (dislikeCallback != null) dislikeCallback.onSelected(0, "不感兴趣");
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                PlaceholderAd.post(() -> {
                    if (listener != null) listener.onAdShow();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (listener instanceof TTNativeExpressAdListener) {
            ((TTNativeExpressAdListener) listener).onRenderSuccess(view, -1, -2);
        }
    }

    public View getExpressView() { return view; }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }
}
