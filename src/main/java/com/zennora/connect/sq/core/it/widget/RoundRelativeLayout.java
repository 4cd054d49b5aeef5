/*
 * Hands every draw of this RelativeLayout to a RoundHelper that holds the layout as its callback
 * and calls drawSuper for the normal drawing. Size changes and the radius go to the same helper.
 */
package com.zennora.connect.sq.core.it.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import lib.app.core.module.feature.widget.round.RoundHelper;

public class RoundRelativeLayout extends RelativeLayout implements RoundHelper.Callback {

    public RoundHelper roundHelper;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRoundHelper();
    }

    @Override
    public void drawSuper(Canvas canvas) {
        // Calls super.draw directly, because calling draw here would loop back into the helper.
        super.draw(canvas);
    }

    public final void initRoundHelper() {
        roundHelper = new RoundHelper(this);
    }

    @Override
    public void draw(Canvas canvas) {
        roundHelper.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundHelper.onSizeChanged(w, h, oldw, oldh);
    }

    public void setRoundRadius(float radius) {
        roundHelper.setRadius(radius);
    }
}
