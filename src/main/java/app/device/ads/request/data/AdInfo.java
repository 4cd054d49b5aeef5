/*
 * Reads one slot config entry from JSON, using a default for each missing key. Its fields are then
 * read by AdRequester, which copies source, type and code id into the SdkListener.
 */
package app.device.ads.request.data;

import org.json.JSONObject;

/**
 * One entry of a slot's AdsInfo list: which network, ad type and network code id to load.
 */
public class AdInfo {
    public int virtualId;
    public int adSourceValue;
    public int adTypeValue;
    public String adId;
    public String name;

    /**
     * Keys: VirtualId (defaults to the slot id), AdSource, AdType, AdId, Name.
     */
    public static AdInfo fromJson(int adSlot, JSONObject json) {
        AdInfo info = new AdInfo();
        info.virtualId = json.optInt("VirtualId", adSlot);
        info.adSourceValue = json.optInt("AdSource", -1);
        info.adTypeValue = json.optInt("AdType", -1);
        info.adId = json.optString("AdId", "");
        // Example: with no Name key, AdSource 3 and AdType 5 give the name "3_5". If both of those
        // keys are also missing, the name is "-1_-1".
        info.name = json.optString("Name", info.adSourceValue + "_" + info.adTypeValue);
        return info;
    }

    public String getRealId() {
        return adId;
    }

    public int getAdSourceValue() {
        return adSourceValue;
    }

    public int getAdTypeValue() {
        return adTypeValue;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "AdInfo(virtualId=" + virtualId + ", source=" + adSourceValue + ", type=" + adTypeValue + ", adId=" + adId + ")";
    }
}
