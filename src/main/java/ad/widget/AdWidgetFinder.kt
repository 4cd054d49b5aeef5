/*
 * Locates the proxy ad views inside an ad container and caches them by exact class. Construction
 * scans the container's tree and caches each view whose class is in viewClasses. It descends only
 * into groups that do not match. collectWidgetViews adds views from a widget array in the same
 * way. getOrFindView checks the cache first and falls back to a depth-first search of the
 * container.
 */
package ad.widget

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.logic.tools.ui.ProxyAdBannerView
import com.logic.tools.ui.ProxyAdButtonView
import com.logic.tools.ui.ProxyAdCloseView
import com.logic.tools.ui.ProxyAdDetailView
import com.logic.tools.ui.ProxyAdIconView
import com.logic.tools.ui.ProxyAdTagView
import com.logic.tools.ui.ProxyAdTitleView

class AdWidgetFinder(val adContainer: ViewGroup) {
    companion object {
        /**
         * Matching uses the exact class, so subclasses of these views are not recognised.
         */
        val viewClasses = listOf<Class<*>>(
            ProxyAdBannerView::class.java,
            ProxyAdButtonView::class.java,
            ProxyAdDetailView::class.java,
            ProxyAdTagView::class.java,
            ProxyAdTitleView::class.java,
            ProxyAdCloseView::class.java,
            ProxyAdIconView::class.java,
        )
    }

    /**
     * A later view of the same class replaces the earlier entry.
     */
    private val cachedViews = mutableMapOf<Class<out View>, View>()

    init {
        cacheViews(adContainer.children)
    }

    fun collectWidgetViews(adWidgets: Array<AdWidget>) {
        cacheViews(adWidgets.asSequence().filterIsInstance<View>())
    }

    // Depth-first search for the first view of exactly the given class
    fun <T : View> findView(view: View, targetClass: Class<T>): T? {
        if (view.javaClass == targetClass) {
            // Caches the hit, even for classes outside viewClasses, so later lookups skip the
            // search.
            cachedViews[view.javaClass] = view
            return view as T
        }
        if (view is ViewGroup) {
            for (child in view.children) {
                val found = findView(child, targetClass)
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    fun cacheViews(views: Sequence<View>) {
        views.forEach {
            if (viewClasses.contains(it.javaClass)) {
                cachedViews[it.javaClass] = it
            } else if (it is ViewGroup) {
                cacheViews(it.children)
            }
        }
    }

    fun <T : View> getContainer(): T = adContainer as T

    fun <T : View> getOrFindView(clazz: Class<T>): T? {
        val view = cachedViews.get(clazz) ?: findView(adContainer, clazz)
        // Whatever is returned becomes visible, which undoes hideWidgets.
        view?.visibility = View.VISIBLE
        return view as T?
    }
}
