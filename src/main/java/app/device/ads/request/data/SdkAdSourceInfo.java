/*
 * Holds a network's loaded ads, each wrapped with the code id it was loaded for. setAds replaces
 * the whole list, so only the latest batch is kept, and every wrapper in a batch carries the same
 * id.
 */
package app.device.ads.request.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A network's loaded ads: each the network code id (appKey) with its ad object.
 */
public class SdkAdSourceInfo {
    private final List<AdWrapper> adViewList = new ArrayList<>();

    public void setAds(String adId, List<?> ads) {
        adViewList.clear();
        for (Object ad : ads) {
            adViewList.add(new AdWrapper(adId, ad));
        }
    }

    public List<AdWrapper> getAdViewList() {
        // Returns the live list rather than a copy, so a caller sees any later setAds change.
        return adViewList;
    }

    public static class AdWrapper {
        private final String appKey;
        private final Object adObject;

        public AdWrapper(String appKey, Object adObject) {
            this.appKey = appKey;
            this.adObject = adObject;
        }

        public String getAppKey() {
            return appKey;
        }

        public Object getAdObject() {
            return adObject;
        }
    }
}
