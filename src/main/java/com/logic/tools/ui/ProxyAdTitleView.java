/*
 * A text view that marks the ad's title slot through AdWidget; it adds nothing to TextView beyond
 * that marker interface.
 */
package com.logic.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ad.widget.AdWidget;

/**
 * The ad's title.
 */
public class ProxyAdTitleView extends TextView implements AdWidget {
    public ProxyAdTitleView(Context context) {
        super(context);
    }

    public ProxyAdTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
