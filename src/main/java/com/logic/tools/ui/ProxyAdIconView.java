/*
 * An image view for the ad's icon slot that only stores an image URL beside the view; nothing here
 * loads or draws that URL.
 */
package com.logic.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ad.widget.AdWidget;

/**
 * The ad's icon; the URL is kept, no image is fetched.
 */
public class ProxyAdIconView extends ImageView implements AdWidget {
    /**
     * Null until setImageUrl is called; setting it leaves the shown drawable unchanged.
     */
    private String imageUrl;

    public ProxyAdIconView(Context context) {
        super(context);
    }

    public ProxyAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
