// Stand-in for the Pangle (Toutiao) ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        /**
         * Every setter here ignores its argument, and build returns an empty config, unlike the
         * SDK, which applies these settings.
         */
        public Builder appId(String appId) { return this; }
        public Builder useTextureView(boolean b) { return this; }
        public Builder appName(String name) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder allowShowNotify(boolean b) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean b) { return this; }
        public Builder debug(boolean b) { return this; }
        public Builder needClearTaskReset(String... names) { return this; }
        public Builder supportMultiProcess(boolean b) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
