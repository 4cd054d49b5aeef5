package app.device.monitor

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import app.core.AppHolder

class ScreenUtils private constructor() {


    companion object {

        @JvmStatic
        fun pxToDp(px: Int): Float {
            return px / AppHolder.application.getResources().getDisplayMetrics().density
        }

        /**
         * Adding 0.5 rounds to the nearest pixel for non-negative input. For example, 3 dp at
         * density 2.75 gives 8.25 + 0.5, truncated to 8.
         */
        fun dpToPx(dp: Int): Int {
            val density: Float =AppHolder.application.getResources().getDisplayMetrics().density
            return (dp * density + 0.5f).toInt()
        }

        @JvmStatic
        val screenWidth : Int
            get(){
                val manager = (AppHolder.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                val symbolPoint = Point()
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

        /**
         * getRealSize includes system decorations, so this can exceed screenHeight.
         */
        val realScreenHeight: Int
            get(){
                val manager = (AppHolder.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                val realPoint = Point()
                manager.defaultDisplay.getRealSize(realPoint)
                return realPoint.y
            }
    }

}
