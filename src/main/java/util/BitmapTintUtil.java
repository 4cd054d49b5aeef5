/*
 * Recolors drawable resources with one fixed color from resources, using SRC_IN. That mode keeps
 * each pixel's alpha and replaces its color, so icons become solid shapes in that color.
 * tintBitmap draws the result into a new bitmap, while tintDrawable sets the filter on the
 * drawable it returns.
 */
package util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import app.core.AppHolder;

public class BitmapTintUtil {

    /**
     * Read once at class load, so AppHolder.context must already be set the first time this class
     * is used.
     */
    private static Resources resources = AppHolder.context.getResources();

    public static Bitmap tintBitmap(@DrawableRes int resId) {
        Drawable drawable = resources.getDrawable(resId, null);
        // The cast works only for bitmap resources; a vector or shape drawable throws
        // ClassCastException here.
        Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();

        // The output matches the source size and uses ARGB_8888 so the alpha is kept; the source
        // bitmap is not changed.
        Bitmap outBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorFilter colorFilter = new PorterDuffColorFilter(resources.getColor(2131099775), PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(colorFilter);
        Canvas canvas = new Canvas();
        canvas.setBitmap(outBitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);

        return outBitmap;
    }

    public static Drawable tintDrawable(@DrawableRes int resId) {
        Drawable drawable = resources.getDrawable(resId, null);
        drawable.setColorFilter(resources.getColor(2131099775), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
