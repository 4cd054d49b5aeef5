/*
 * Lets a container follow an upward finger and decide on release whether to dismiss. Interception
 * takes the gesture from children once it moves up past the touch slop; onTouchEvent then moves
 * the layout with translationY, and endDrag compares the upward distance with maxOffset to call
 * onScrollOverMaxOffset or reset.
 */
package com.zennora.connect.sq.core.sl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A container the user drags upwards; past the max offset the listener is told to dismiss, short
 * of it the content springs back.
 */
public class SlidableRelativeLayout extends RelativeLayout {

    public enum State {
        IDLE, DRAGGING
    }

    public interface ScrollListener {
        void onScrollOverMaxOffset();

        void onScrollStateChanged(State state);

        void onScrollReset();
    }

    private ScrollListener listener;
    private boolean scrollEnabled = true;
    /**
     * In pixels, the unit of translationY.
     */
    private float maxOffset = 200f;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public SlidableRelativeLayout(Context context) {
        this(context, null);
    }

    public SlidableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollOverMaxOffset(ScrollListener listener) {
        this.listener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setMaxOffset(float maxOffset) {
        this.maxOffset = maxOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, children get every event and the layout consumes none.
        if (!scrollEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only an upward move counts, as y falls going up; returning true cancels the
                // child's gesture and sends the rest here.
                if (downY - ev.getY() > touchSlop) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDrag();
                // getY is relative to the translated view, so adding translationY gives the parent
                // position: down at 800, finger at parent 650 while at -100 (getY 750) gives -150.
                // The min keeps the content from moving below its rest position.
                setTranslationY(Math.min(0f, ev.getY() + getTranslationY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = downY - ev.getY() - getTranslationY();
                // Cancel counts as release. Down at 800, lifted at parent 550 while at -250:
                // offset 250, above the default 200, so it dismisses.
                endDrag(Math.max(offset, -getTranslationY()));
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag() {
        dragging = true;
        if (listener != null) listener.onScrollStateChanged(State.DRAGGING);
    }

    private void endDrag(float offset) {
        dragging = false;
        if (listener != null) listener.onScrollStateChanged(State.IDLE);
        // On dismiss the translation stays as dragged; only the reset path returns it to 0.
        if (offset > maxOffset) {
            if (listener != null) listener.onScrollOverMaxOffset();
        } else {
            setTranslationY(0f);
            if (listener != null) listener.onScrollReset();
        }
    }
}
