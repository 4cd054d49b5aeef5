/*
 * Turns the layout passes of an activity's decor view into keyboard open and close reports.
 * register adds one layout listener that compares the visible frame's bottom with the root view's
 * height. It reports only when the shown state or height differs from the last report, and each
 * report calls all three listener methods in turn. observe and setOnKeyboardListener only forward
 * to register, and getStatusBarHeight comes straight from ScreenUtils.
 */
package com.zennora.connect.sq.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.ViewTreeObserver
import app.device.monitor.ScreenUtils

/**
 * Watches the decor view's visible frame and reports when the soft keyboard opens or closes,
 * with its height in pixels (0 when closed).
 */
object KeyboardListener {

    /** A visible frame shorter than the root by more than this share means the keyboard is up. */
    private const val KEYBOARD_RATIO = 0.15f

    interface OnKeyboardChangeListener {
        /**
         * The empty default bodies let a listener override any one of the three methods. Every
         * change calls all three, so overriding more than one gets the same report several times.
         */
        fun onKeyboardChanged(isShow: Boolean, height: Int) {}
        fun onChanged(isShow: Boolean, height: Int) {}
        fun onKeyboardChange(isShow: Boolean, height: Int) {}
    }

    interface Callback : OnKeyboardChangeListener

    interface OnChangeListener : OnKeyboardChangeListener

    interface KeyboardListener : OnKeyboardChangeListener

    @JvmStatic
    fun register(activity: Activity?, listener: OnKeyboardChangeListener) {
        val decor = activity?.window?.decorView ?: return
        // Null and -1 match no real state, so the first layout pass always reports, even when the
        // keyboard is closed.
        var lastShown: Boolean? = null
        var lastHeight = -1
        decor.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            decor.getWindowVisibleDisplayFrame(frame)
            val rootHeight = decor.rootView.height
            // A root that is not laid out yet has height 0, which would make the share test
            // meaningless, so such passes are skipped.
            if (rootHeight <= 0) return@OnGlobalLayoutListener
            val hidden = rootHeight - frame.bottom
            // Example: a root of 2000 px and a frame bottom of 1200 hide 800 px, which is more
            // than 300, so the keyboard is shown with height 800. A 100 px strip alone is under
            // 300, so it reports closed with height 0.
            val shown = hidden > rootHeight * KEYBOARD_RATIO
            val height = if (shown) hidden else 0
            if (shown != lastShown || height != lastHeight) {
                lastShown = shown
                lastHeight = height
                listener.onKeyboardChanged(shown, height)
                listener.onChanged(shown, height)
                listener.onKeyboardChange(shown, height)
            }
        })
    }

    @JvmStatic
    fun observe(activity: Activity?, listener: OnKeyboardChangeListener) = register(activity, listener)

    @JvmStatic
    fun setOnKeyboardListener(activity: Activity?, listener: OnKeyboardChangeListener) =
        register(activity, listener)

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = ScreenUtils.getStatusBarHeight(context)
}
