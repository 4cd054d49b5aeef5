/*
 * A text view that marks the ad's description slot through AdWidget; both constructors defer to
 * TextView, so it acts as a plain TextView.
 */
package com.logic.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ad.widget.AdWidget;

/**
 * The ad's description.
 */
public class ProxyAdDetailView extends TextView implements AdWidget {
    public ProxyAdDetailView(Context context) {
        super(context);
    }

    public ProxyAdDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
