/*
 * Base for app dialogs that, on creation, widens the window to the real display width. When
 * fullHeight is true it also pins the window to the top, with a height that leaves out the status
 * and navigation bars. fullHeight is read only in onCreate, so it must be set before the dialog is
 * first shown.
 */
package activity.lifecycle

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import app.device.monitor.ScreenUtils

abstract class BaseDialog(context: Context, themeResId: Int = 2131821284) :
    Dialog(context, themeResId) {

    var fullHeight = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window!!.setGravity(Gravity.CENTER)
        // set width full screen.
        val dm = DisplayMetrics()
        // getRealMetrics includes system decoration areas, so widthPixels is the full physical
        // width rather than the app's usable width.
        window!!.windowManager.defaultDisplay.getRealMetrics(dm)
        val attrsLp: WindowManager.LayoutParams = window!!.attributes
        attrsLp.width = dm.widthPixels

        if (fullHeight) {
            window!!.setGravity(Gravity.TOP)
            // Example: a 2400-pixel display with a 100-pixel status bar and a 150-pixel navigation
            // bar gives a window 2150 pixels high.
            attrsLp.height = dm.heightPixels - ScreenUtils.getStatusBarHeight(getContext()) - ScreenUtils.getNavigationBarHeight(
                getContext()
            )
        }

        // Assigning the attributes back is what applies the new width and height; editing the
        // LayoutParams object alone does not update the window.
        window!!.attributes = attrsLp
    }
}
