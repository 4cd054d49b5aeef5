// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api.nativeAd;

public class TTViewBinder {
    public final int layoutId;
    public int titleId;
    public int decriptionTextId;
    public int mediaViewId;
    public int groupImage1Id;
    public int groupImage2Id;
    public int groupImage3Id;
    public int mainImageId;
    public int iconImageId;
    public int callToActionId;

    private TTViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final TTViewBinder b;

        public Builder(int layoutId) { b = new TTViewBinder(layoutId); }
        public Builder titleId(int id) { b.titleId = id; return this; }
        public Builder decriptionTextId(int id) { b.decriptionTextId = id; return this; }
        public Builder mediaViewIdId(int id) { b.mediaViewId = id; return this; }
        public Builder groupImage1Id(int id) { b.groupImage1Id = id; return this; }
        public Builder groupImage2Id(int id) { b.groupImage2Id = id; return this; }
        public Builder groupImage3Id(int id) { b.groupImage3Id = id; return this; }
        public Builder mainImageId(int id) { b.mainImageId = id; return this; }
        public Builder iconImageId(int id) { b.iconImageId = id; return this; }
        public Builder callToActionId(int id) { b.callToActionId = id; return this; }
        public TTViewBinder build() { return b; }
    }
}
