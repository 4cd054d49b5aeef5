/*
 * Pairs the winning AdInfo with its loaded SdkAdSourceInfo. getBaseModuleInfoBean() and
 * getAdInfo() both return the same info field. toString shows only info, never the loaded ads.
 */
package app.device.ads.request.data;

/**
 * A loaded slot: the config entry that won and the network's loaded ads.
 */
public class AdData {
    public AdInfo info;
    private SdkAdSourceInfo sourceInfo;

    public void setSourceInfo(SdkAdSourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public AdInfo getBaseModuleInfoBean() {
        return info;
    }

    public SdkAdSourceInfo getSdkAdSourceAdInfoBean() {
        return sourceInfo;
    }

    public AdInfo getAdInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "AdData(" + info + ")";
    }
}
