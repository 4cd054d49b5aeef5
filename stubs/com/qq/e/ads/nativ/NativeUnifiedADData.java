// Stand-in for the Tencent GDT ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import adstub.PlaceholderAd;

/** A placeholder self-rendered ad: the app fills its own views; a tap on them is a click. */
public class NativeUnifiedADData {
    private NativeADEventListener listener;

    public String getTitle() { return PlaceholderAd.LABEL; }
    public String getDesc() { return PlaceholderAd.LABEL; }
    public String getImgUrl() { return ""; }
    public String getIconUrl() { return ""; }
    public boolean isAppAd() { return false; }
    public int getAppStatus() { return 0; }
    public int getProgress() { return 0; }
    public int getAdPatternType() { return 1; }

    public void setNativeAdEventListener(NativeADEventListener listener) { this.listener = listener; }

    /**
     * The container and logoParams are ignored, so no ad logo is added, unlike the Tencent SDK,
     * which places its logo in the container.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(x -> {
                    if (listener != null) listener.onADClicked();
                });
            }
        }
        PlaceholderAd.post(() -> {
            if (listener != null) listener.onADExposed();
        });
    }

    public void destroy() {
        listener = null;
    }
}
