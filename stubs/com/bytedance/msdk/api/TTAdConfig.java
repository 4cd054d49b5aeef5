// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder appName(String name) { return this; }
        public Builder openAdnTest(boolean b) { return this; }
        public Builder isPanglePaid(boolean b) { return this; }
        public Builder openDebugLog(boolean b) { return this; }
        public Builder usePangleTextureView(boolean b) { return this; }
        public Builder setPangleTitleBarTheme(int theme) { return this; }
        public Builder allowPangleShowNotify(boolean b) { return this; }
        public Builder allowPangleShowPageWhenScreenLock(boolean b) { return this; }
        public Builder setPangleDirectDownloadNetworkType(int... types) { return this; }
        public Builder setUserInfoForSegment(UserInfoForSegment info) { return this; }
        public Builder needPangleClearTaskReset(String... names) { return this; }
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
