/*
 * A host view forwards onSizeChanged and its draw to this helper. The helper calls back drawSuper
 * with the canvas clipped to a path that is rebuilt on every size or radius change. Until a size
 * arrives the bounds are empty and drawing stays unclipped.
 */
package lib.app.core.module.feature.widget.round

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF

/**
 * Clips a view's drawing to a rounded rectangle of the view's size; radius 0 draws it unclipped.
 */
class RoundHelper(private val callback: Callback) {

    interface Callback {
        fun drawSuper(canvas: Canvas)
    }

    private val path = Path()
    private val bounds = RectF()
    private var radius = 0f

    fun draw(canvas: Canvas) {
        if (radius <= 0f || bounds.isEmpty) {
            callback.drawSuper(canvas)
            return
        }
        // restoreToCount undoes the clip, so it does not carry over to later drawing on the same
        // canvas.
        val save = canvas.save()
        canvas.clipPath(path)
        callback.drawSuper(canvas)
        canvas.restoreToCount(save)
    }

    fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        updatePath()
    }

    fun setRadius(radius: Float) {
        this.radius = radius
        updatePath()
    }

    private fun updatePath() {
        path.reset()
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW)
    }
}
