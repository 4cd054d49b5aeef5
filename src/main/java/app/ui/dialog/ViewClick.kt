/*
 * Extensions that install a DebouncedClickListener with a default window of 1000 ms, one for a
 * Kotlin lambda and one for a View.OnClickListener.
 */
package app.ui.dialog

import android.view.View

fun View.setPreventDoubleClickListener(delayMillis: Long = 1000, listener: (View) -> Unit) {
    this.setOnClickListener(DebouncedClickListener(delayMillis, listener))
}

fun View.setPreventDoubleClickListener(listener: View.OnClickListener, delayMillis: Long = 1000) {
    this.setOnClickListener(DebouncedClickListener(delayMillis, listener))
}
