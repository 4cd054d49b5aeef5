/*
 * A TextView tagged as the ad's action button, whose helpers read and set its text as a plain
 * String and give null when getText() returns null.
 */
package com.logic.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ad.widget.AdWidget;

/**
 * The ad's action button.
 */
public class ProxyAdButtonView extends TextView implements AdWidget {
    public ProxyAdButtonView(Context context) {
        super(context);
    }

    public ProxyAdButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getButtonText() {
        return getText() == null ? null : getText().toString();
    }

    public void setButtonText(String text) {
        setText(text);
    }
}
