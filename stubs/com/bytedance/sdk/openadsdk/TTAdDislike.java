// Stand-in for the Pangle (Toutiao) ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    /** No dialog: the first reason is chosen at once. */
    public void showDislikeDialog() {
        DislikeInteractionCallback c = callback;
        if (c != null) {
            c.onShow();
            c.onSelected(0, "不感兴趣", false);
        }
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onShow();

        void onCancel();
    }
}
