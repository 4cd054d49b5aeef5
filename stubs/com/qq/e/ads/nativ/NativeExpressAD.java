// Stand-in for the Tencent GDT ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import com.qq.e.comm.util.AdError;

import adstub.PlaceholderAd;

public class NativeExpressAD {
    private final Context context;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this(context, size, null, posId, listener);
    }

    /**
     * The count is ignored and exactly one view is delivered, where the Tencent SDK loads up to
     * count ads or calls onNoAD.
     */
    public void loadAD(int count) {
        PlaceholderAd.post(() -> listener.onADLoaded(Collections.singletonList(new NativeExpressADView(context, listener))));
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
