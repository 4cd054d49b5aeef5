/*
 * Carries one config entry's network type, ad type and code id from AdRequester to a subclass's
 * onSdkAd. The subclass answers through SdkAdResult, which forwards straight to the request's
 * AdLoadCallback. The fields are overwritten before every onSdkAd call, so they describe only the
 * entry currently being loaded.
 */
package app.ads.sdk.request;

import app.device.ads.request.data.SdkAdSourceInfo;
import app.device.ads.request.load.AdLoadCallback;

/**
 * Loads the entry described by its fields (set by AdRequester) and answers through the result.
 */
public abstract class SdkListener {
    public int adSourceType;
    /**
     * Holds -1 until AdRequester sets the first entry.
     */
    public AdSourceInfo adSourceInfo = new AdSourceInfo(-1);
    public String adId;

    public abstract void onSdkAd(SdkAdResult result);

    public static class AdSourceInfo {
        public final int onlineAdvType;

        public AdSourceInfo(int onlineAdvType) {
            this.onlineAdvType = onlineAdvType;
        }

        public int getOnlineAdvType() {
            return onlineAdvType;
        }
    }

    public static class SdkAdResult {
        private final AdLoadCallback callback;

        public SdkAdResult(AdLoadCallback callback) {
            this.callback = callback;
        }

        /**
         * A successful load is passed straight on as onLoaded.
         */
        public void addPriorityAd(SdkAdSourceInfo info) {
            callback.onLoaded(info);
        }

        public void releaseAd(int code) {
            callback.onFail(code);
        }
    }
}
