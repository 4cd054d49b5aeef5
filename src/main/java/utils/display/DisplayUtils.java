/*
 * Small static helpers that read a color attribute from a context's theme and the pixel width of
 * the default display.
 */
package utils.display;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * 获取主题中指定属性的颜色
     */
    public static int getThemeColor(Context context, int colorRes) {
        TypedArray a;
        TypedValue typedValue = new TypedValue();
        a = context.obtainStyledAttributes(typedValue.data, new int[]{colorRes});
        // Falls back to 0 when the attribute cannot be resolved; recycle then releases the array,
        // so it must not be used afterwards.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     */
    public static int getScreenWidth(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point.x;
    }

}
