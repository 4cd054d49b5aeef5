/*
 * Lock-screen activity that shows over the keyguard, sets the time once as HH:mm and keeps the
 * battery level current, loads the lock-screen ad, and listens to the slidable root so an upward
 * swipe past 200 px finishes it. The battery loader starts here and stops in onDestroy; subclasses
 * reuse the layout and the protected fields.
 */
package com.zennora.connect.sq.core.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.logic.tools.ui.ProxyAdContentView;
import com.zennora.connect.sq.R;
import com.zennora.connect.sq.core.sl.utils.BatteryLoader;
import com.zennora.connect.sq.core.sl.widget.SlidableRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import screenlock.ui.ScreenLockAd;

/**
 * The lock screen: time, battery and the lock-screen ad; an upward swipe closes it.
 */
public class SLWifiCoreActivity extends FragmentActivity implements SlidableRelativeLayout.ScrollListener {

    protected ScreenLockAd screenLockAd;
    protected BatteryLoader batteryLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked takes over from the window flag from API 27.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.pr_activity_screen_lock);
        SlidableRelativeLayout locker = findViewById(R.id.locker_layout);
        locker.setOnScrollOverMaxOffset(this);
        locker.setMaxOffset(200.0F);
        ((TextView) findViewById(R.id.tv_time)).setText(
                new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        final TextView battery = findViewById(R.id.lly_battery);
        batteryLoader = new BatteryLoader() {
            @Override
            public void onProgress(int progress) {
                // Label, a space, then the percent: progress 85 ends in 85%.
                battery.setText(getString(R.string.screen_lock_battery) + " " + progress + "%");
            }
        };
        batteryLoader.attach(this);
        batteryLoader.start();
        // The ad_content view must be a ProxyAdContentView, or the cast throws.
        screenLockAd = new ScreenLockAd(this, (ProxyAdContentView) findViewById(R.id.ad_content));
        screenLockAd.loadAd(this);
    }

    /**
     * Closes the lock screen.
     */
    public void closeScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopped and destroyed before super, while the activity is still whole.
        batteryLoader.stop();
        batteryLoader.destroy();
        super.onDestroy();
    }

    @Override
    public void onScrollOverMaxOffset() {
        closeScreen();
    }

    /**
     * Dragging and reset need nothing here, as the layout puts itself back.
     */
    @Override
    public void onScrollStateChanged(SlidableRelativeLayout.State state) {
    }

    @Override
    public void onScrollReset() {
    }
}
