/*
 * Gives a view a rounded-rectangle outline that covers its full current size, with the corner
 * radius set at construction.
 */
package ad.network.adapters

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundCornerOutlineProvider(private val radius: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
    }
}
