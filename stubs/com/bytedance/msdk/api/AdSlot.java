// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api;

public class AdSlot {
    private int imgWidth;
    private int imgHeight;

    public int getImgAcceptedWidth() { return imgWidth; }
    public int getImgAcceptedHeight() { return imgHeight; }

    public static class Builder {
        private final AdSlot slot = new AdSlot();
        public Builder setSupportDeepLink(boolean b) { return this; }
        public Builder setImageAdSize(int w, int h) { slot.imgWidth = w; slot.imgHeight = h; return this; }
        public Builder setTTVideoOption(TTVideoOption option) { return this; }
        public Builder setAdStyleType(int type) { return this; }
        public Builder setAdCount(int count) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public Builder setRewardName(String name) { return this; }
        public Builder setRewardAmount(int amount) { return this; }
        public Builder setUserID(String id) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        public AdSlot build() { return slot; }
    }
}
