/*
 * Receives the outcome of loading one entry: either a failure code or the loaded ads.
 */
package app.device.ads.request.load;

import app.device.ads.request.data.SdkAdSourceInfo;

public interface AdLoadCallback {
    void onFail(int code);

    void onLoaded(SdkAdSourceInfo info);
}
