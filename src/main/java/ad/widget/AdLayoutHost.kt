/*
 * Contract for an ad layout exposing a widget finder, content holder, attach and release.
 */
package ad.widget

import android.view.ViewGroup

interface AdLayoutHost {
    val finder: AdWidgetFinder
    val contentHolder: AdContentHolder
    fun release()
    fun attachTo(parent: ViewGroup)
}
