// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.base.TTLoadBase;

import adstub.PlaceholderAd;

/** A placeholder splash: a tap is a click, the close control a skip, after 5 s it is dismissed. */
public class TTSplashAd extends TTLoadBase {
    private final Activity activity;
    private TTSplashAdListener listener;
    private boolean done;
    private final Runnable timeOver = () -> finish(false);

    public TTSplashAd(Activity activity, String adUnitId) {
        super(adUnitId);
        this.activity = activity;
    }

    /**
     * The slot and timeoutMs are ignored and success always follows, so onSplashAdLoadFail and
     * onAdLoadTimeout, which the SDK can call, never fire here.
     */
    public void loadAd(AdSlot slot, TTSplashAdLoadCallback callback, int timeoutMs) {
        PlaceholderAd.post(callback::onSplashAdLoadSuccess);
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) { this.listener = listener; }

    public void showAd(ViewGroup container) {
        if (container == null) return;
        View view = PlaceholderAd.createView(activity, () -> {
            if (listener != null && !done) listener.onAdClicked();
        }, () -> finish(true));
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdShow();
        PlaceholderAd.postDelayed(timeOver, 5000);
    }

    private void finish(boolean skipped) {
        if (done) return;
        done = true;
        PlaceholderAd.cancel(timeOver);
        if (listener == null) return;
        if (skipped) listener.onAdSkip();
        else listener.onAdDismiss();
    }

    public void destroy() {
        PlaceholderAd.cancel(timeOver);
        listener = null;
    }
}
