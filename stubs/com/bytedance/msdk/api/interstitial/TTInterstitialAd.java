// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.base.TTLoadBase;

import adstub.PlaceholderAd;

public class TTInterstitialAd extends TTLoadBase {
    private TTInterstitialAdListener listener;
    private Dialog dialog;

    public TTInterstitialAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(AdSlot slot, TTInterstitialAdLoadCallback callback) {
        PlaceholderAd.post(callback::onInterstitialLoad);
    }

    /** A placeholder is ready at once. */
    public boolean isReady() { return true; }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) { this.listener = listener; }

    public void showAd(Activity activity) {
        dialog = PlaceholderAd.showFullScreen(activity, () -> {
            if (listener != null) listener.onInterstitialShow();
        }, () -> {
            if (listener != null) listener.onInterstitialAdClick();
        }, () -> {
            if (listener != null) listener.onInterstitialClosed();
        });
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        listener = null;
    }
}
