// Stand-in helper shared by the ad SDK stand-ins (com.bytedance, com.qq.e, com.kwad): no network;
// every ad is a plain placeholder view labelled 广告 with a close control.
package adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderAd {
    public static final String LABEL = "广告";
    public static final String CLOSE = "关闭";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    /** Runs on the main thread after the current message, as SDK callbacks do. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /**
     * A solid view labelled 广告; a tap on it runs onClick, a tap on its close control runs onClose.
     */
    public static FrameLayout createView(Context context, final Runnable onClick, final Runnable onClose) {
        return fill(new FrameLayout(context), onClick, onClose);
    }

    /**
     * A placeholder as createView makes it, measured at the size asked for in dp (within the room
     * its parent gives); a height of 0 means the placeholder's own height.
     */
    public static FrameLayout createView(Context context, float widthDp, float heightDp, Runnable onClick,
                                         Runnable onClose) {
        final int width = dp(context, widthDp);
        final int height = dp(context, heightDp > 0 ? heightDp : 120);
        FrameLayout root = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(width, widthMeasureSpec), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY));
            }
        };
        return fill(root, onClick, onClose);
    }

    private static FrameLayout fill(FrameLayout root, final Runnable onClick, final Runnable onClose) {
        Context context = root.getContext();
        root.setBackgroundColor(Color.rgb(0x3A, 0x7B, 0xD5));
        root.setMinimumHeight(dp(context, 120));
        root.setContentDescription(LABEL);
        // The label carries the solid colour itself, so it reads on any background set on the view.
        TextView label = new TextView(context);
        label.setText(LABEL);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        label.setBackgroundColor(Color.rgb(0x3A, 0x7B, 0xD5));
        label.setGravity(Gravity.CENTER);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText(CLOSE);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        int pad = dp(context, 6);
        close.setPadding(pad, pad / 2, pad, pad / 2);
        close.setContentDescription(CLOSE);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.setOnClickListener(v -> {
            if (onClick != null) onClick.run();
        });
        close.setOnClickListener(v -> {
            if (onClose != null) onClose.run();
        });
        return root;
    }

    /** The close control of a view made by createView. */
    public static View closeOf(View placeholder) {
        if (placeholder instanceof ViewGroup && ((ViewGroup) placeholder).getChildCount() > 1) {
            return ((ViewGroup) placeholder).getChildAt(1);
        }
        return null;
    }

    /**
     * Shows a placeholder over the whole activity: onShow at once, onClick on a tap, onClose when
     * its close control is tapped (the dialog is then dismissed).
     */
    public static Dialog showFullScreen(Activity activity, Runnable onShow, final Runnable onClick,
                                        final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = createView(activity, onClick, () -> {
            dialog.dismiss();
            if (onClose != null) onClose.run();
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        if (onShow != null) onShow.run();
        return dialog;
    }

    public static Bitmap logo() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
