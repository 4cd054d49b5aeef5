// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api;

public class TTAdDislike {
    private TTDislikeCallback callback;

    public void setDislikeCallback(TTDislikeCallback callback) { this.callback = callback; }

    /** No dialog: the first reason is chosen at once. */
    public void showDislikeDialog() {
        TTDislikeCallback c = callback;
        if (c != null) {
            c.onShow();
            c.onSelected(0, "不感兴趣");
        }
    }
}
