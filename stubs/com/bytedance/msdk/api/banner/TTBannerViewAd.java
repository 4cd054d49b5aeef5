// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.base.TTLoadBase;

import adstub.PlaceholderAd;

/** A placeholder banner view: shown when attached, a tap is a click, its close control closes it. */
public class TTBannerViewAd extends TTLoadBase {
    private final Activity activity;
    private TTAdBannerListener listener;
    private View view;

    public TTBannerViewAd(Activity activity, String adUnitId) {
        super(adUnitId);
        this.activity = activity;
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void loadAd(AdSlot slot, TTAdBannerLoadCallBack callback) {
        PlaceholderAd.post(callback::onAdLoaded);
    }

    public View getBannerView() {
        if (view == null) {
            view = PlaceholderAd.createView(activity, () -> {
                if (listener != null) listener.onAdClicked();
            }, () -> {
                if (listener != null) listener.onAdClosed();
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
        }
        return view;
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) { this.listener = listener; }

    public void destroy() { listener = null; }
}
