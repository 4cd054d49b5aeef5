// Stand-in for the Kuaishou ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.kwad.sdk.api;

public class KsScene {
    private final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public long getPosId() { return posId; }

    public static class Builder {
        private final long posId;

        public Builder(long posId) { this.posId = posId; }
        /**
         * The requested count is ignored here; the Kuaishou SDK uses it to ask for several ads.
         */
        public Builder adNum(int num) { return this; }
        public KsScene build() { return new KsScene(posId); }
    }
}
