/*
 * Serves as the AdLayoutHost a screen puts its ad in. Adapters take a widget finder and a content
 * holder from it, both built lazily on first request and bound to this view. attachTo wraps the
 * current children into a given parent, and both attachTo and release drop the finder so the next
 * request builds one over the new tree.
 */
package com.logic.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ad.widget.AdContentHolder;
import ad.widget.AdLayoutHost;
import ad.widget.AdWidgetFinder;

/**
 * A screen's ad container: adapters find the ad widgets inside it and place the ad's view in it.
 */
public class ProxyAdContentView extends FrameLayout implements AdLayoutHost {
    private AdWidgetFinder finder;
    private AdContentHolder contentHolder;

    public ProxyAdContentView(Context context) {
        super(context);
    }

    public ProxyAdContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProxyAdContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AdWidgetFinder getFinder() {
        if (finder == null) {
            finder = new AdWidgetFinder(this);
        }
        return finder;
    }

    @Override
    public AdContentHolder getContentHolder() {
        if (contentHolder == null) {
            contentHolder = new AdContentHolder(this);
        }
        return contentHolder;
    }

    /**
     * Clears the shown ad.
     */
    @Override
    public void release() {
        removeAllViews();
        finder = null;
    }

    /**
     * Moves this view's children into parent and makes parent its only child.
     */
    @Override
    public void attachTo(ViewGroup parent) {
        // Skips a null parent and one already attached here, so a repeated call does not nest the
        // layout twice.
        if (parent == null || parent.getParent() == this) return;
        // Children are copied out first, because removing them while indexing would shift their
        // positions.
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        removeAllViews();
        for (View child : children) {
            parent.addView(child, child.getLayoutParams());
        }
        // The parent is detached from any old parent, since addView fails on a view that already
        // has one.
        if (parent.getParent() instanceof ViewGroup) {
            ((ViewGroup) parent.getParent()).removeView(parent);
        }
        addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        finder = null;
    }
}
