// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.base.TTLoadBase;

import adstub.PlaceholderAd;

public class TTRewardAd extends TTLoadBase {
    public TTRewardAd(Context context, String adUnitId) {
        super(adUnitId);
    }

    /**
     * The slot is ignored and the load always succeeds, so onRewardVideoLoadFail never fires here,
     * unlike the SDK.
     */
    public void loadRewardAd(AdSlot slot, TTRewardedAdLoadCallback callback) {
        PlaceholderAd.post(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    /** Closing the placeholder completes the video and grants the reward. */
    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        PlaceholderAd.showFullScreen(activity, listener::onRewardedAdShow, listener::onRewardClick, () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem());
            listener.onRewardedAdClosed();
        });
    }

    /**
     * Empty in this stub; the SDK releases the loaded ad here.
     */
    public void destroy() {
    }
}
