// Stand-in for the Pangle (Toutiao) ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.PlaceholderAd;

/** A placeholder full-screen video: closing it ends the video. */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_BROWSER; }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) { this.listener = listener; }

    public void showFullScreenVideoAd(Activity activity) {
        PlaceholderAd.showFullScreen(activity, () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) listener.onAdVideoBarClick();
        }, () -> {
            // onSkippedVideo is never called here; the SDK calls it when the user skips the video.
            FullScreenVideoAdInteractionListener l = listener;
            if (l == null) return;
            l.onVideoComplete();
            l.onAdClose();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
