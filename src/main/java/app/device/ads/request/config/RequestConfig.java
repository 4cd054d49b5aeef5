/*
 * Plain holder passed from AdInfoRequest to the slot request code. Params are filled field by
 * field and wrapped unchanged. Sink receives either a failure code or a success flag with the
 * loaded data.
 */
package app.device.ads.request.config;

import app.device.ads.request.data.AdData;
import app.device.ads.request.load.AdRequester;

/**
 * One slot request: install days, slot id, the requester that loads each entry, and the sink
 * that gets the outcome.
 */
public class RequestConfig {
    public final Params params;

    public RequestConfig(Params params) {
        this.params = params;
    }

    public static class Params {
        public int level;
        public int adSlot;
        public Sink sink;
        public AdRequester requester;
    }

    public interface Sink {
        void onFail(int code);

        void onSuccess(boolean success, AdData data);
    }
}
