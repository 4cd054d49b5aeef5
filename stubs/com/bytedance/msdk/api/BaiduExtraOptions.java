// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api;

public class BaiduExtraOptions {
    public static class Builder {
        public Builder setGDTExtraOption(int v) { return this; }
        public Builder setCacheVideoOnlyWifi(boolean b) { return this; }
        public BaiduExtraOptions build() { return new BaiduExtraOptions(); }
    }
}
