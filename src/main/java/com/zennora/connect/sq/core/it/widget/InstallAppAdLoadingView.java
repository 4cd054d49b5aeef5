/*
 * Draws a centred logo with small white dots that rise and shrink in a loop. Each dot is a
 * LuckyActivityBallBean in circles, moved by its own ValueAnimator. The animator's updates set the
 * dot's position and factor and call invalidate, so onDraw repaints. When an animator ends, its
 * dot is dropped and, while the view is attached, a new one takes its place. Dots are first made
 * in onSizeChanged, once the width and height they are placed by are known, and are topped up
 * again in onAttachedToWindow.
 */
package com.zennora.connect.sq.core.it.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.device.monitor.ScreenUtils;
import com.zennora.connect.sq.R;
import app.clean.residue.LuckyActivityBallBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws two dots rising above a logo centred in the view. Each dot has its own ValueAnimator and
 * is replaced by a new dot when that animator ends while the view is attached.
 */
public class InstallAppAdLoadingView extends View {

    //小球半径
    public static final int[] dotRadii = new int[] {ScreenUtils.dp(8.0F),ScreenUtils.dp(10.0F)};

    //paint 颜色
    public static final int[] colors = new int[]{Color.WHITE};
    //小球维护的List
    public List<LuckyActivityBallBean> circles = new ArrayList<>();
    //画笔
    public Paint paint;
    //view宽高
    public int viewWidth = 0;
    public int viewHeight = 0;
    //小球数量
    public final int circleCount = 2;
    //随机数
    public Random random = new Random();
    //bitmap数据
    public int bitmapWidth = 0;
    public int bitmapHeight = 0;
    public Bitmap logo;
    //小球的横坐标
    public int spacing;

    public InstallAppAdLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstallAppAdLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The logo is decoded once here, and its size is cached for placing the dots and centring
        // the logo in onDraw.
        logo = BitmapFactory.decodeResource(getResources(), R.drawable.pr_install_app_ad_drawable);
        bitmapWidth = logo.getWidth();
        bitmapHeight = logo.getHeight();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * 添加小球
     */
    public void addCircle() {
        LuckyActivityBallBean circle = new LuckyActivityBallBean();
        setupCircle(circle);
        circles.add(circle);
    }

    /**
     * 每个小球的属性设置
     */
    public void setupCircle(final LuckyActivityBallBean circle) {
        // Every dot gets the same x, a third of the width plus 30 px: a 300 px wide view puts dots
        // at x = 130.
        spacing = viewWidth/3 + 30;
        circle.setPosX(spacing);
        //随机获取颜色
        circle.setColor(colors[random.nextInt(colors.length)]);
        //随机设置半径
        circle.setRadius(dotRadii[random.nextInt(dotRadii.length)]);
        // The factor runs from 1 down to 0 over 1.5 s and slows near the end; onDraw reads it for
        // the dot's size and fade.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        valueAnimator.setDuration(1500L);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (Float) animation.getAnimatedValue();
                circle.setFactors(factor);
                // y starts at the view height minus three quarters of the logo height and climbs
                // by up to 26 dp as the factor falls: a 400 px view with an 80 px logo starts dots
                // at y = 340.
                circle.setPosY((float) ((viewHeight - bitmapHeight*0.75) - (1.0F - factor) * ScreenUtils.dp(26.0F) ));
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //动画结束后 从列表中移除小球 添加新的小球
                circles.remove(circle);
                // A detached view starts no new dot; onAttachedToWindow adds them again.
                if (isAttachedToWindow()) {
                    addCircle();
                }
            }
        });
        // A random delay of 0, 200, 400, 600 or 800 ms staggers the dots so they do not rise in
        // step.
        valueAnimator.setStartDelay(random.nextInt(5)*200);
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < circleCount; i++) {
            // Reads by index, so this throws if circles is short. The drawn radius is r/2 +
            // r/2*factor, so r = 20 at factor 0.5 draws 15.
            LuckyActivityBallBean circle = circles.get(i);
            paint.setColor(circle.getColor());
            //当小球的factors 小于1/3时  设置小球alpha
            if (circle.getFactors() < 0.3333) {
                paint.setAlpha((int) (circle.getFactors() / 0.3333 * 255.0));
            } else {
                paint.setAlpha(255);
            }
            //绘制小球
            canvas.drawCircle(circle.getPosX(), circle.getPosY(),
                    circle.getRadius() / 2f + (circle.getRadius() / 2f * circle.getFactors()), paint);
        }
        // Resets the alpha so the logo is never drawn with the last dot's fade.
        paint.setAlpha(255);
        canvas.drawBitmap(logo, viewWidth/2 - bitmapWidth/2,
                viewHeight/2 - bitmapHeight/2, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refills only once a size is known, since setupCircle places dots from viewWidth; dots
        // whose animators ended while detached were not replaced.
        while (viewWidth > 0 && circles.size() < circleCount) {
            addCircle();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Adds circleCount new dots on every size change without clearing the ones already there;
        // onDraw uses only the first circleCount entries.
        for (int i = 0; i < circleCount; i++) {
            addCircle();
        }
    }
}
