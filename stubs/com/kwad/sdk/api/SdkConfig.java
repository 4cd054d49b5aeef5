// Stand-in for the Kuaishou ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.kwad.sdk.api;

public class SdkConfig {
    /**
     * Every setting is dropped and build() yields an empty config, while the Kuaishou SDK carries
     * these values into its initialisation.
     */
    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder appName(String name) { return this; }
        public Builder showNotification(boolean b) { return this; }
        public Builder debug(boolean b) { return this; }
        public SdkConfig build() { return new SdkConfig(); }
    }
}
