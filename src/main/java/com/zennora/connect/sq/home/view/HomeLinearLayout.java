/*
 * Arranges the visible children in a three-column grid. onMeasure gives each visible child exactly
 * a third of the parent's width, and it sizes the parent to hold enough rows of the tallest child.
 * onLayout then places the children row by row, in visible order. Children that are not VISIBLE
 * take no cell and do not move the others.
 */
package com.zennora.connect.sq.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HomeLinearLayout extends ViewGroup {


    public HomeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // lays out the visible children in a grid of three columns
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int visibleIndex = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE)
                continue;

            // The row is visibleIndex / 3 and the column is visibleIndex % 3, each scaled by this
            // child's own measured size. For the fifth visible child (index 4) with 100×80 cells,
            // that gives row 1 and column 1, so the child lands at left 100, top 80.
            final int top = visibleIndex / 3 * child.getMeasuredHeight();
            final int left = (visibleIndex % 3) * child.getMeasuredWidth();
            final int bottom = top + child.getMeasuredHeight();
            final int right = left + child.getMeasuredWidth();

            child.layout(left, top, right, bottom);
            visibleIndex++;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        int visibleCount = 0;

        int maxHeight = 0;

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE)
                continue;
            visibleCount++;
            // Each visible child is forced to exactly a third of the available width, so a width
            // of 1080 gives each cell 360. The parent's height spec is passed through to the child
            // unchanged.
            int childW = MeasureSpec.makeMeasureSpec(measuredWidth / 3, MeasureSpec.EXACTLY);

            child.measure(childW, heightMeasureSpec);

            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());

        }

        // The row count rounds up. Seven visible children give 7 / 3 = 2, plus 1 for the
        // remainder, so 3 rows of maxHeight. With no visible children the height is 0.
        int measuredHeight = (visibleCount / 3 + ((visibleCount % 3 != 0) ? 1 : 0)) * maxHeight;

        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }
}
