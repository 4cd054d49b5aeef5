// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import java.util.Collections;

import com.bytedance.msdk.api.AdSlot;

import adstub.PlaceholderAd;

public class TTUnifiedNativeAd {
    private final Context context;
    private final String adUnitId;

    public TTUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * The slot is ignored and one ad always loads, unlike the SDK, which can fail.
     */
    public void loadAd(AdSlot slot, TTNativeAdLoadCallback callback) {
        PlaceholderAd.post(() -> callback.onAdLoaded(Collections.singletonList(new TTNativeAd(context, adUnitId, true))));
    }
}
