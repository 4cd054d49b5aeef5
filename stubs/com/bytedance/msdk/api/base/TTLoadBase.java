// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api.base;

public class TTLoadBase {
    protected final String adUnitId;

    public TTLoadBase(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }
}
