/*
 * Click listener that passes a click on only when more than delayMillis has gone by since the last
 * click it accepted. It then calls whichever Java or Kotlin listener its constructor stored.
 */
package app.ui.dialog

import android.view.View

class DebouncedClickListener : View.OnClickListener {
    constructor(delayMillis: Long, listener: View.OnClickListener) {
        this.delayMillis = delayMillis
        this.javaListener = listener
    }

    constructor(delayMillis: Long, listener: (view: View) -> Unit) {
        this.delayMillis = delayMillis
        this.kotlinListener = listener
    }

    private var lastClickTime = 0L
    private var delayMillis = 0L
    private var kotlinListener: ((view: View) -> Unit)? = null
    private var javaListener: View.OnClickListener? = null

    override fun onClick(v: View?) {
        val curTime = System.currentTimeMillis()
        // The test is strictly greater: with delayMillis 1000 and the last accepted click at 5000,
        // a click at 6000 is dropped and one at 6001 passes. Dropped clicks don't move
        // lastClickTime.
        if (curTime - lastClickTime > delayMillis) {
            // A null view neither fires the listener nor resets the timer.
            if (v != null) {
                lastClickTime = curTime
                javaListener?.onClick(v)
                kotlinListener?.invoke(v)
            }
        }
    }
}
