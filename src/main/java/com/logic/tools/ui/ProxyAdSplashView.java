/*
 * A frame that marks the splash ad slot; setSplashContent makes the ad's view its only child and
 * fills the frame with it.
 */
package com.logic.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.widget.AdWidget;

/**
 * Holds a splash ad's view.
 */
public class ProxyAdSplashView extends FrameLayout implements AdWidget {
    public ProxyAdSplashView(Context context) {
        super(context);
    }

    public ProxyAdSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSplashContent(View view) {
        // Old content always goes first, so passing null just empties the frame.
        removeAllViews();
        if (view == null) return;
        // A view can have only one parent, so it is taken from any current parent before it is
        // added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
