// Stand-in for the Tencent GDT ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adstub.PlaceholderAd;

/** A placeholder splash: a tap is a click, the close control or 5 s dismiss it. */
public class SplashAD {
    private final Context context;
    private final SplashADListener listener;
    private boolean done;
    private final Runnable timeOver = this::dismiss;

    /**
     * The fetchDelay timeout is ignored and onADTick is never called, while the Tencent SDK uses
     * fetchDelay as its fetch timeout and reports the countdown through onADTick.
     */
    public SplashAD(Context context, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        PlaceholderAd.post(() -> listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L));
    }

    public void showAd(ViewGroup container) {
        if (container == null) return;
        View view = PlaceholderAd.createView(container.getContext(), () -> {
            if (!done) listener.onADClicked();
        }, this::dismiss);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        PlaceholderAd.postDelayed(timeOver, 5000);
    }

    private void dismiss() {
        if (done) return;
        done = true;
        PlaceholderAd.cancel(timeOver);
        listener.onADDismissed();
    }
}
