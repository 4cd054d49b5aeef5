/*
 * An ImageView that only carries the AdWidget type, so adapters can recognise it as the ad's close
 * control.
 */
package com.logic.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ad.widget.AdWidget;

/**
 * The ad's close control.
 */
public class ProxyAdCloseView extends ImageView implements AdWidget {
    public ProxyAdCloseView(Context context) {
        super(context);
    }

    public ProxyAdCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
