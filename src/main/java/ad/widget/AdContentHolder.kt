/*
 * Manages the ad's content area by hiding widgets that are views and by replacing whatever the
 * group shows with one centred view.
 */
package ad.widget

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class AdContentHolder(val viewGroup: ViewGroup) {
    /**
     * Items that are not Views are skipped by the safe cast.
     */
    fun <T : AdWidget> hideWidgets(adWidgets: Array<T>) {
        adWidgets.forEach { (it as? View)?.visibility = View.GONE }
    }
    
    fun showView(view: View) {
        viewGroup.removeAllViews()
        // Wraps its content in both axes, centred in the group.
        viewGroup.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
