/*
 * Converts between dp and px, reads display sizes from the window manager, and prepares activity
 * windows whose content is drawn under the status bar. The many alias entry points forward to
 * setTransparentStatusBar, or for restoreStatusBar to setLightStatusBar. The second has to come
 * after the first, because the first overwrites the system UI flags. fitSystemWindows and the
 * status bar, navigation bar and toolbar height getters give callers the sizes to pad content by.
 */
package app.device.monitor

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.core.AppHolder

class ScreenUtils private constructor() {


    companion object {

        @JvmStatic
        fun pxToDp(px: Int): Float {
            // Divides by density without rounding: 300 px at density 3.0 gives 100.0 dp.
            return px / AppHolder.application.getResources().getDisplayMetrics().density
        }

        fun dpToPx(dp: Int): Int {
            val density: Float =AppHolder.application.getResources().getDisplayMetrics().density
            // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.625
            // gives 7.875 + 0.5 = 8.375, so 8.
            return (dp * density + 0.5f).toInt()
        }

        @JvmStatic
        val screenWidth : Int
            get(){
                val manager = (AppHolder.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                val symbolPoint = Point()
                // getSize gives the area available to the app, which can leave out system
                // decorations such as the navigation bar; realScreenHeight uses getRealSize for
                // the whole display.
                manager.defaultDisplay.getSize(symbolPoint)
                return symbolPoint.x
            }


        val screenHeight: Int
            get(){
                val manager = (AppHolder.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                val symbolPoint = Point()
                manager.defaultDisplay.getSize(symbolPoint)
                return symbolPoint.y
            }

        val realScreenHeight: Int
            get(){
                val manager = (AppHolder.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                val realPoint = Point()
                manager.defaultDisplay.getRealSize(realPoint)
                return realPoint.y
            }

        // Status bar and window helpers. The window calls made before super.onCreate draw the
        // layout under a transparent status bar; those made after it pick the icon colour.

        @JvmStatic
        fun prepareWindow(activity: Activity) = setTransparentStatusBar(activity)

        @JvmStatic
        fun setupWindow(activity: Activity) = setTransparentStatusBar(activity)

        @JvmStatic
        fun fullScreen(activity: Activity) = setTransparentStatusBar(activity)

        @JvmStatic
        fun setFullScreen(activity: Activity) = setTransparentStatusBar(activity)

        @JvmStatic
        fun setTranslucentStatus(activity: Activity) = setTransparentStatusBar(activity)

        @JvmStatic
        fun setFullScreenLayout(activity: Activity) = setTransparentStatusBar(activity)

        @JvmStatic
        fun makeStatusBarTransparent(activity: Activity) = setTransparentStatusBar(activity)

        /** Layout runs under the status bar, which is transparent; white icons. */
        @JvmStatic
        fun setTransparentStatusBar(activity: Activity) {
            // Returns without change while the activity has no window.
            val window = activity.window ?: return
            // statusBarColor only takes effect with the translucent-status flag cleared and the
            // draws-system-bar-backgrounds flag set, so both flag changes come before the colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // Assigning the whole value drops any flag set before, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // included, which is why the icons turn white here.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        @JvmStatic
        fun applyWindowStyle(activity: Activity) = setTransparentStatusBar(activity)

        @JvmStatic
        fun setupStatusBar(activity: Activity) = setTransparentStatusBar(activity)

        @JvmStatic
        fun setStatusBarStyle(activity: Activity) = setTransparentStatusBar(activity)

        /** Dark status-bar icons over a light page. */
        @JvmStatic
        fun setLightStatusBar(activity: Activity) {
            val decor = activity.window?.decorView ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // ORs into the current flags so the layout flags from setTransparentStatusBar
                // stay; below API 23 nothing changes.
                decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        @JvmStatic
        fun restoreStatusBar(activity: Activity) = setLightStatusBar(activity)

        /** The content root does not fit the system windows; callers pad it by the status bar. */
        @JvmStatic
        fun fitSystemWindows(activity: Activity) {
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            // Only the first child of the content frame is changed; a missing frame or child is
            // skipped.
            content.getChildAt(0)?.fitsSystemWindows = false
        }

        /** 0 when unknown. */
        @JvmStatic
        fun getStatusBarHeight(context: Context?): Int = dimen(context, "status_bar_height")

        @JvmStatic
        fun getNavigationBarHeight(context: Context?): Int = dimen(context, "navigation_bar_height")

        /** The toolbar height: the theme's actionBarSize, else 56 dp. */
        @JvmStatic
        fun getToolbarOffset(context: Context): Int {
            val tv = TypedValue()
            if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // Converts the theme's dimension to pixels with this context's metrics.
                return TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
            }
            return dp(56f)
        }

        /**
         * Uses the system resources' density, not the application's as dpToPx does.
         */
        @JvmStatic
        fun dp(value: Float): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        private fun dimen(context: Context?, name: String): Int {
            val res = context?.resources ?: return 0
            // getIdentifier returns 0 when the platform has no dimension of that name, which gives
            // 0 here, as a null context does.
            val id = res.getIdentifier(name, "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }
    }

}
