/*
 * Turns a slot id and two listeners into a RequestConfig for the slot request machinery. build()
 * fills Params with the slot id, the days since install as level, an AdRequester that hands
 * entries to the SdkListener, and a sink. The sink forwards failure codes and success results to
 * the RequestListener. setSdkListener() must be called before build(), because build() reads the
 * SDK listener at that moment.
 */
package app.ads.sdk.remote.api;

import android.content.Context;

import app.ads.request.AdsInitHelper;
import app.ads.sdk.request.RequestListener;
import app.ads.sdk.request.SdkListener;
import app.device.ads.request.config.RequestConfig;
import app.device.ads.request.data.AdData;
import app.device.ads.request.load.AdRequester;

/**
 * Builds the RequestConfig of one slot request.
 */
public class AdInfoRequest {
    private final Context context;
    private final int moduleId;
    private final String buyerChannel;
    private final int buyerType;
    private final RequestListener listener;
    private SdkListener sdkListener;

    public AdInfoRequest(Context context, int moduleId, String buyerChannel, int buyerType, RequestListener listener) {
        this.context = context;
        this.moduleId = moduleId;
        this.buyerChannel = buyerChannel;
        this.buyerType = buyerType;
        this.listener = listener;
    }

    /**
     * Returns this, so it can be chained in front of build().
     */
    public AdInfoRequest setSdkListener(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
        return this;
    }

    public RequestConfig build() {
        RequestConfig.Params params = new RequestConfig.Params();
        params.adSlot = moduleId;
        params.level = AdsInitHelper.daysSinceInstall();
        // The SDK listener is captured now. A later setSdkListener() does not reach this config,
        // and with none set, the requester fails every entry with -200.
        params.requester = new AdRequester(sdkListener);
        // Each sink call maps one-to-one onto the RequestListener, with no filtering or retry.
        params.sink = new RequestConfig.Sink() {
            @Override
            public void onFail(int code) {
                listener.onLoadFailed(code);
            }

            @Override
            public void onSuccess(boolean success, AdData data) {
                listener.onAdLoaded(success, data);
            }
        };
        return new RequestConfig(params);
    }
}
