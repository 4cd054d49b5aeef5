// Stand-in for the Pangle (Toutiao) ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.PlaceholderAd;

/**
 * A placeholder splash: shown when attached, a tap is a click, the close control is a skip, and
 * after 5 s the time is over.
 */
public class TTSplashAd {
    private final Context context;
    private AdInteractionListener listener;
    private View view;
    private boolean done;
    private final Runnable timeOver = () -> finish(false);

    public TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    public View getSplashView() {
        if (view == null) {
            view = PlaceholderAd.createView(context, () -> {
                if (listener != null && !done) listener.onAdClicked(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }, () -> finish(true));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    PlaceholderAd.post(() -> {
                        if (listener != null) listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
                    });
                    PlaceholderAd.postDelayed(timeOver, 5000);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    PlaceholderAd.cancel(timeOver);
                }
            });
        }
        return view;
    }

    private void finish(boolean skipped) {
        if (done) return;
        done = true;
        PlaceholderAd.cancel(timeOver);
        if (listener == null) return;
        if (skipped) listener.onAdSkip();
        else listener.onAdTimeOver();
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
