/*
 * Adds no behavior to CoordinatorLayout. It only supplies the two-argument constructor that layout
 * inflation calls.
 */
package com.zennora.connect.sq.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class HomeCoordinatorLayout extends CoordinatorLayout {

    public HomeCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
