/*
 * Lets a RecyclerView be locked to a fixed height. While scrolling is off and a height has been
 * set, auto-measure is off and onMeasure forces an exact height spec of that height; vertical
 * scrolling is refused whenever scrolling is off. Enabling scrolling, or never setting a height,
 * gives back the normal LinearLayoutManager measuring.
 */
package com.zennora.connect.sq.home.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Until scrolling is enabled the list keeps the height given by setFixedHeight and does not
 * scroll; once enabled it measures its content and scrolls like a plain LinearLayoutManager.
 */
class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var scrollEnabled = false
    /**
     * -1 means no height has been set, which keeps auto-measure on.
     */
    private var fixedHeight = -1

    fun isScrollEnabled(): Boolean = scrollEnabled

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    fun setFixedHeight(height: Int) {
        // Negative heights are clamped to 0, so after any call fixedHeight >= 0 and the fixed mode
        // can take effect.
        fixedHeight = Math.max(height, 0)
    }

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun isAutoMeasureEnabled(): Boolean = scrollEnabled || fixedHeight < 0

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        if (isAutoMeasureEnabled) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
        } else {
            // The width spec is passed through unchanged; only the height is replaced by an
            // EXACTLY spec.
            super.onMeasure(recycler, state, widthSpec,
                View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.EXACTLY))
        }
    }
}
