// Stand-in for the Tencent GDT ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.Collections;

import adstub.PlaceholderAd;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    /**
     * The count is ignored and a single ad is always delivered, never onNoAD, unlike the Tencent
     * SDK.
     */
    public void loadData(int count) {
        PlaceholderAd.post(() -> listener.onADLoaded(Collections.singletonList(new NativeUnifiedADData())));
    }
}
