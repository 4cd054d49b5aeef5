/*
 * canAddWidget checks the API level and launcher support, while addWidget checks only the API
 * level, so callers ask canAddWidget first. The request passes no callback, so the app is not told
 * whether the user placed the widget.
 */
package app.wifi.connect.core.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Build

/** Asks the launcher to pin the home-screen widget (LauncherWidgetProvider). */
object WidgetHelper {
    private const val PROVIDER = "com.zennora.connect.sq.widget.LauncherWidgetProvider"

    /** The launcher takes pin requests (Android 8 and later). */
    @JvmStatic
    fun canAddWidget(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val manager = AppWidgetManager.getInstance(activity) ?: return false
        return manager.isRequestPinAppWidgetSupported
    }

    @JvmStatic
    fun addWidget(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // The provider class name is resolved inside the package of the given activity.
        AppWidgetManager.getInstance(activity)
            ?.requestPinAppWidget(ComponentName(activity, PROVIDER), null, null)
    }
}
