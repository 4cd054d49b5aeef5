// Stand-in for the Pangle (Toutiao) ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.PlaceholderAd;

/** A placeholder reward video: shown full screen; closing it completes the video and grants the reward. */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_BROWSER; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void showRewardVideoAd(Activity activity) {
        PlaceholderAd.showFullScreen(activity, () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) listener.onAdVideoBarClick();
        }, () -> {
            RewardAdInteractionListener l = listener;
            if (l == null) return;
            l.onVideoComplete();
            // Always verified here with a fixed amount and name; the SDK reports the server's
            // result and the configured reward.
            l.onRewardVerify(true, 1, "奖励", 0, "");
            l.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int code, String msg);

        void onSkippedVideo();
    }
}
