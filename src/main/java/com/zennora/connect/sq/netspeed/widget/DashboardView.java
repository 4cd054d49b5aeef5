/*
 * Draws a speed dial: a faint 240° track, a gradient arc and a thumb marking creditValue, tick
 * marks lit up to that point, a pointer, and the value as text. onMeasure derives the padding,
 * radius, center and arc rectangle, and onDraw depends on them, so a measure pass must come first.
 * computeSweepScale maps creditValue to degrees of sweep. Every drawing step reads that result,
 * and it also overwrites the sweepScale field. setCreditValue is the entry point for new values
 * and schedules a redraw.
 */
package com.zennora.connect.sq.netspeed.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennora.connect.sq.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DashboardView extends View {
    private static final String FORMAT_TIME_PREFIX = "评估时间:%s";
    /**
     * dial start angle
     */
    public int startAngle = 150;

    /**
     * dial sweep angle
     */
    public int sweepAngle = 240;

    /**
     * thumb size(diameter)
     */
    public int thumbSize;

    /**
     * stroke width
     */
    public int strokeWidth;

    /**
     * View center x
     */
    public float centerX;

    /**
     * View center y
     */
    public float centerY;

    /**
     * dial radius
     */
    public int radius;

    /**
     * support min value
     */
    public int minValue = 500;
    /**
     * support max value
     */
    public int maxValue = 15360;

    public String betaLabel = "BETA";

    /**
     * This is the displayed speed; formatSpeed treats it as KB/s. setCreditValue only accepts
     * values within minValue..maxValue, but the field starts at 0, so the first draw shows an
     * empty arc and "0.00 KB/S".
     */
    public int creditValue = 0;

    /**
     * sweep scale
     */
    public float sweepScale = (sweepAngle * minValue * 1f / maxValue);

    public int padding;

    /**
     * draw dial Rect info
     */
    public RectF arcRect;

    public Paint paint;

    public Path pointerPath;

    public Rect textBounds;

    //刻度起始坐标
    public float tickBase;

    //指针起始坐标
    public float pointerBase;

    /**
     * Filled in init, which is called from the constructor. getHighlightColor reads index 4.
     */
    public int[] colors;

    public Context context;

    /**
     * Created lazily on the first call to getFormatTimeStr and reused after that.
     */
    public SimpleDateFormat dateFormat;

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public final String getAverageLabel() {
        return "平均网速";
    }

    /**
     * Formats today's date as yyyy-MM-dd and substitutes it into FORMAT_TIME_PREFIX.
     */
    private String getFormatTimeStr() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        String dateStr = dateFormat.format(new Date());
        return String.format(FORMAT_TIME_PREFIX, dateStr);
    }

    public final int getHighlightColor(int value) {
        return colors[4];
    }

    /**
     * compute sweep scale
     */
    public final float computeSweepScale(int value) {
        // For example, 1540 gives 240 * 1540 / 15360 = 24.0625°. The initial 7.8125° matches
        // minValue 500.
        sweepScale = (sweepAngle * value * 1f / maxValue);
        // Storing into sweepScale is a side effect; after onDraw the field holds the sweep for the
        // current creditValue.
        return sweepScale;
    }

    public final void init() {
        // thumbSize is in dp, converted to pixels, while strokeWidth is a raw 6 pixels.
        thumbSize = dipToPx(15);
        strokeWidth = 6;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setColor(Color.WHITE);

        arcRect = new RectF();
        textBounds = new Rect();

        pointerPath = new Path();

        colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.output_txt_old_green),
                ContextCompat.getColor(getContext(), R.color.output_txt_new_green),
                ContextCompat.getColor(getContext(), R.color.ssglobal_4H),
                ContextCompat.getColor(getContext(), R.color.output_txt_ss_record),
                ContextCompat.getColor(getContext(), R.color.speed_txt_ss_record)};
    }

    /**
     * create thumb rg
     */
    public final RadialGradient createThumbGradient(float thumbX, float thumbY) {
        // Opaque white out to 40% of the thumb radius, fading to alpha 80 at the edge. CLAMP keeps
        // the edge color beyond the radius.
        return new RadialGradient(thumbX, thumbY,
                thumbSize / 2f,
                new int[]{
                        Color.argb(255, 255, 255, 255),
                        Color.argb(80, 255, 255, 255)
                },
                new float[]{0.4f, 1.0f},
                Shader.TileMode.CLAMP);
    }

    /**
     * create sweep gradient
     */
    public final SweepGradient createSweepGradient() {
        // The fade runs from transparent at 0 to alpha-200 white at the sweep's fraction of a full
        // turn. For 1540 that is 24.0625 / 360 ≈ 0.067, so the highlight arc brightens along its
        // own length.
        SweepGradient sweepGradient = new SweepGradient(centerX,
                centerY,
                new int[]{
                        Color.argb(0, 255, 255, 255),
                        Color.argb(200, 255, 255, 255)},
                new float[]{
                        0f,
                        computeSweepScale(creditValue) / 360});

        // SweepGradient measures from 0° (3 o'clock). Without this rotation the fade would not
        // begin where the arc does, at startAngle 150°.
        Matrix matrix = new Matrix();
        // rotate the gradient to begin one degree before the arc's start angle
        matrix.setRotate(startAngle - 1, centerX, centerY);

        sweepGradient.setLocalMatrix(matrix);
        return sweepGradient;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The largest of the four paddings is applied to every side, so the dial stays square
        // inside its padding.
        padding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()),
                Math.max(getPaddingRight(), getPaddingBottom()));
        setPadding(padding, padding, padding, padding);

        // With padding 0, a 15 dp thumb and a density of 2, this gives 15 + 16 = 31 px.
        // pointerBase then adds the stroke and 4 dp: 31 + 6 + 8 = 45 px.
        tickBase = padding + thumbSize / 2f + dipToPx(8);
        pointerBase = tickBase + strokeWidth + dipToPx(4);

        // The width defaults to 220 dp if the parent allows it; resolveSize caps it for AT_MOST
        // and uses the exact size for EXACTLY.
        int w = dipToPx(220);
        int width = resolveSize(w, widthMeasureSpec);
        radius = (width - padding * 2) / 2;

        // The arc leaves a gap between 30° and 150°, which is the bottom of the circle because y
        // grows downward. Cutting 50 dp off the height trims empty space below the dial.
        setMeasuredDimension(width, width - dipToPx(50));
        // The center is taken from the width only, so the dial circle stays centered on a
        // width-sized square even though the view is shorter.
        centerX = centerY = getMeasuredWidth() / 2f;
        // The arc is inset by half the thumb so the thumb drawn on it is not clipped.
        arcRect.set(padding + thumbSize / 2f,
                padding + thumbSize / 2f,
                getMeasuredWidth() - padding - thumbSize / 2f,
                getMeasuredWidth() - padding - thumbSize / 2f);

        paint.setTextSize(spToPx(10));
        paint.getTextBounds("0", 0, 1, textBounds);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole view with colors[4], which getHighlightColor returns for any value.
        canvas.drawColor(getHighlightColor(creditValue));

        //draw arc
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The full 240° track is drawn at alpha 80. Alpha is restored to 255 so the highlight arc
        // gets the gradient's own alpha.
        paint.setAlpha(80);
        canvas.drawArc(arcRect,
                startAngle,
                sweepAngle,
                false,
                paint);
        paint.setAlpha(255);

        //draw highlight arc
        paint.setShader(createSweepGradient());
        // The highlight starts at 150° and spans the current sweep. For 1540 it spans 24.0625°,
        // ending at 174.0625°.
        canvas.drawArc(arcRect,
                startAngle,
                computeSweepScale(creditValue),
                false,
                paint);
        //draw thumb
        float[] xy = pointOnArc(radius - thumbSize / 2f, startAngle + computeSweepScale(creditValue));
        // Since radius - thumbSize / 2 equals the arc rectangle's radius (up to integer rounding),
        // the thumb centers on the arc at the highlight's end angle.
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(createThumbGradient(xy[0], xy[1]));
        canvas.drawCircle(xy[0], xy[1], thumbSize / 2f, paint);

        //draw dial mark
        int count = ((maxValue - minValue) / 2) / 247;
        // With the defaults, count = (14860 / 2) / 247 = 30 and value = 240 / (14860 / 247) = 240
        // / 60 = 4, using integer division throughout. That gives a tick every 4°: 30 on each side
        // of the top plus the center one, 61 ticks over ±120°.
        float value = sweepAngle / ((maxValue - minValue) / 247);

        // Half the sweep is the top of the dial (150 + 120 = 270°), so the center tick lights once
        // the sweep reaches 120°.
        float def = sweepAngle / 2f;
        float curAngle = computeSweepScale(creditValue);

        paint.setShader(null);

        paint.setAlpha(curAngle >= def ? 200 : 80);
        canvas.save();
        // Each tick is a one-pixel line at the top of the dial. The canvas rotations around the
        // center move it into each tick position.
        canvas.drawLine(centerX, padding + tickBase, centerX, padding + tickBase - 1, paint);
        for (int i = 0; i < count; i++) {
            // Each step rotates 4° counter-clockwise while def falls 116, 112, and so on. A tick
            // left of the top lights once the sweep passes its angle from the dial start.
            canvas.rotate(-value, centerX, centerY);
            paint.setAlpha(curAngle >= (def -= value) ? 200 : 80);
            canvas.drawLine(centerX, padding + tickBase, centerX, padding + tickBase - 1, paint);

        }
        canvas.restore();

        canvas.save();
        // def is reset to the top. The right-hand ticks step clockwise with def rising 124, 128,
        // and so on, up to 240.
        def = sweepAngle / 2f;
        for (int i = 0; i < count; i++) {
            canvas.rotate(value, centerX, centerY);
            paint.setAlpha(curAngle >= (def += value) ? 200 : 80);
            canvas.drawLine(centerX, padding + tickBase, centerX, padding + tickBase - 1, paint);
        }
        canvas.restore();

        //draw pointer
        canvas.save();
        // The pointer is built at the top of the dial, so rotating by sweep minus 120 aims it at
        // the current value. For 1540 that is 24.06 - 120 ≈ -95.9°.
        canvas.rotate(computeSweepScale(creditValue) - sweepAngle / 2f, centerX, centerY);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        pointerPath.reset();
        // A small triangle, 4 dp wide and 5 dp tall, with its apex toward the arc, followed by a 4
        // dp ring just inside it.
        pointerPath.moveTo(centerX, padding + pointerBase);
        pointerPath.rLineTo(-dipToPx(2), dipToPx(5));
        pointerPath.rLineTo(dipToPx(4), 0);
        pointerPath.close();
        canvas.drawPath(pointerPath, paint);

        paint.setStrokeWidth(dipToPx(1));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX,
                padding + pointerBase + dipToPx(8) + 1,
                dipToPx(4),
                paint);
        canvas.restore();

        Typeface typeface = null;
        // The bold typeface set here also carries over to the number drawn next.
        try {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            paint.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //draw highlight value
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(spToPx(56));
        paint.setTextAlign(Paint.Align.CENTER);

        // The number is drawn at the dial center, the unit 30 dp below it, and the label 60 dp
        // above.
        Pair<String, String> speed = formatSpeed(creditValue);
        canvas.drawText(speed.first, centerX, centerY, paint);

        paint.setTextSize(spToPx(18));
        paint.setTypeface(typeface);
        canvas.drawText(speed.second, centerX, centerY + dipToPx(30), paint);

        paint.setTextSize(spToPx(16));
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        paint.setTypeface(typeface);
        canvas.drawText(getAverageLabel(), centerX, centerY - dipToPx(60), paint);
    }

    /**
     * @param radius distance from the dial center
     * @param angle arc angle in degrees
     * @return float[x,y]
     */
    public final float[] pointOnArc(float radius, float angle) {
        float[] xy = new float[2];
        // Each branch computes center + radius·(cos, sin) with y pointing down. Angles of 270 and
        // above take the last branch. A thumb angle past 360 also works: 390 gives radians for
        // -30°, the same point as 30°. For 174.06 the second branch puts the point left of center
        // and slightly below it.
        if (angle < 90) {
            double radians = Math.toRadians(angle);
            xy[0] = (float) (centerX + radius * Math.cos(radians));
            xy[1] = (float) (centerY + radius * Math.sin(radians));
        } else if (angle == 90) {
            xy[0] = centerX;
            xy[1] = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            double radians = (180 - angle) * Math.PI / 180;
            xy[0] = (float) (centerX - radius * Math.cos(radians));
            xy[1] = (float) (centerY + radius * Math.sin(radians));
        } else if (angle == 180) {
            xy[0] = centerX - radius;
            xy[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            double radians = (angle - 180) * Math.PI / 180;
            xy[0] = (float) (centerX - radius * Math.cos(radians));
            xy[1] = (float) (centerY - radius * Math.sin(radians));
        } else if (angle == 270) {
            xy[0] = centerX;
            xy[1] = centerY - radius;
        } else {
            double radians = (360 - angle) * Math.PI / 180;
            xy[0] = (float) (centerX + radius * Math.cos(radians));
            xy[1] = (float) (centerY - radius * Math.sin(radians));
        }
        return xy;
    }

    public void setCreditValue(int creditValue) {
        // Repeated values and values outside minValue..maxValue, such as 0 or 20000, are dropped
        // without a redraw. postInvalidate allows calls from threads other than the UI thread.
        if (this.creditValue == creditValue || creditValue < minValue || creditValue > maxValue)
            return;
        this.creditValue = creditValue;
        postInvalidate();
    }

    public int getCreditValue() {
        return creditValue;
    }

    public final int dipToPx(int value) {
        // Uses the system display metrics rather than this view's resources, and truncates the
        // result to an int.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                Resources.getSystem().getDisplayMetrics());
    }

    public final int spToPx(int value) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                value,
                Resources.getSystem().getDisplayMetrics());
    }


    public final Pair<String, String> formatSpeed(int speed) {
        // Values below 1024 stay in KB/s, so 800 gives "800.00", "KB/S". Larger values are divided
        // by 1024, so 1540 gives 1.5039 and "1.50", "MB/S".
        DecimalFormat formatter = new DecimalFormat("0.00");
        Pair<String, String> result = new Pair<>("", "");
        if (speed < 1024) {
            result = new Pair<>(formatter.format(speed), "KB/S");
        } else {
            result = new Pair<>(formatter.format(speed / 1024f), "MB/S");
        }
        return result;
    }
}
