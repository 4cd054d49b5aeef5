/*
 * An image view for the ad's source-logo slot that can also carry a separate logo view, kept only
 * as a reference.
 */
package com.logic.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import ad.widget.AdWidget;

/**
 * The ad's source logo.
 */
public class ProxyAdTagView extends ImageView implements AdWidget {
    /**
     * Never added to this view's hierarchy here; getLogoView returns the last view set, or null.
     */
    private View logoView;

    public ProxyAdTagView(Context context) {
        super(context);
    }

    public ProxyAdTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getLogoView() {
        return logoView;
    }

    public void setLogoView(View logoView) {
        this.logoView = logoView;
    }
}
