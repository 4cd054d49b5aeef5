/*
 * Supplies an outline for a banner view: a rounded rectangle as large as the view, with corners of
 * the given pixel radius.
 */
package ad.network.adapters

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class BannerOutlineProvider(private val radius: Int) :
  ViewOutlineProvider() {
  override fun getOutline(view: View, outline: Outline) {
    outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
  }
}
