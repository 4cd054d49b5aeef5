// Stand-in for the Pangle (Toutiao) ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import adstub.PlaceholderAd;

/**
 * A placeholder template ad: render() makes the placeholder view at the slot's express size and
 * reports onRenderSuccess; the view reports show when attached, a tap as click, its close control
 * as the dislike choice.
 */
public class TTNativeExpressAd {
    private final android.content.Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;
    private Dialog dialog;

    public TTNativeExpressAd(android.content.Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_BROWSER; }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) { this.listener = listener; }

    public void setExpressInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    /**
     * The activity is ignored in this stub; the SDK uses it for its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) { this.dislikeCallback = callback; }

    public View getExpressAdView() { return view; }

    public void render() {
        view = PlaceholderAd.createView(context, width, height, () -> {
            if (listener != null) listener.onAdClicked(view, getInteractionType());
        }, () -> {
            if (dislikeCallback != null) dislikeCallback.onSelected(0, "不感兴趣", false);
            else if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                PlaceholderAd.post(() -> {
                    if (listener != null) listener.onAdShow(v, getInteractionType());
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // onRenderSuccess always fires and onRenderFail never does here, while the SDK can fail to
        // render.
        if (listener != null) listener.onRenderSuccess(view, width, height);
    }

    /** Shows the placeholder over the activity; its close control dismisses it. */
    public void showInteractionExpressAd(Activity activity) {
        dialog = PlaceholderAd.showFullScreen(activity, () -> {
            if (listener != null) listener.onAdShow(view, getInteractionType());
        }, () -> {
            if (listener != null) listener.onAdClicked(view, getInteractionType());
        }, () -> {
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        listener = null;
        dislikeCallback = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
