// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api;

public class TTVideoOption {
    private GDTExtraOption gdtExtraOption;

    public GDTExtraOption getGDTExtraOption() { return gdtExtraOption; }

    public static class Builder {
        private final TTVideoOption option = new TTVideoOption();
        public Builder setMuted(boolean b) { return this; }
        public Builder setAdmobAppVolume(float v) { return this; }
        public Builder setGDTExtraOption(GDTExtraOption o) { option.gdtExtraOption = o; return this; }
        public Builder setBaiduExtraOption(BaiduExtraOptions o) { return this; }
        public TTVideoOption build() { return option; }
    }
}
