/*
 * Runs one config entry through the SdkListener. request() copies the entry's network, ad type and
 * code id into the listener's fields. It then calls onSdkAd with a result that wraps the task's
 * callback. adInfo must be set before request(), or the task fails.
 */
package app.device.ads.request.load;

import app.ads.sdk.request.SdkListener;
import app.device.ads.request.data.AdInfo;

/**
 * Hands one config entry to the SDK listener, which loads it and answers through the task.
 */
public class AdRequester {
    public AdInfo adInfo;
    private final SdkListener sdkListener;

    public AdRequester(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public void request(Task task) {
        AdInfo info = adInfo;
        // With no entry or no listener, the task fails at once with -200 and onSdkAd is never
        // called.
        if (info == null || sdkListener == null) {
            task.callback.onFail(-200);
            return;
        }
        sdkListener.adSourceType = info.adSourceValue;
        sdkListener.adSourceInfo = new SdkListener.AdSourceInfo(info.adTypeValue);
        sdkListener.adId = info.getRealId();
        // An exception thrown inside onSdkAd is printed and turned into a -200 failure, so the
        // task still gets an answer.
        try {
            sdkListener.onSdkAd(new SdkListener.SdkAdResult(task.callback));
        } catch (Exception e) {
            e.printStackTrace();
            task.callback.onFail(-200);
        }
    }

    public static class Task {
        public final AdLoadCallback callback;

        public Task(AdLoadCallback callback) {
            this.callback = callback;
        }
    }
}
