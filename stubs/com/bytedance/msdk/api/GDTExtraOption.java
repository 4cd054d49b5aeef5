// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api;

public class GDTExtraOption {
    private int browserType;
    private int downAPPConfirmPolicy;

    public int getBrowserType() { return browserType; }
    public int getDownAPPConfirmPolicy() { return downAPPConfirmPolicy; }

    public static class Builder {
        private final GDTExtraOption o = new GDTExtraOption();
        public Builder setGDTAutoPlayMuted(boolean b) { return this; }
        public Builder setGDTDetailPageMuted(boolean b) { return this; }
        public Builder setGDTEnableDetailPage(boolean b) { return this; }
        public Builder setGDTEnableUserControl(boolean b) { return this; }
        public Builder setGDTMaxVideoDuration(int s) { return this; }
        public Builder setGDTMinVideoDuration(int s) { return this; }
        public Builder setAutoPlayPolicy(int p) { return this; }
        public Builder setDownAPPConfirmPolicy(int p) { o.downAPPConfirmPolicy = p; return this; }
        public Builder setBrowserType(int t) { o.browserType = t; return this; }
        public GDTExtraOption build() { return o; }
    }
}
