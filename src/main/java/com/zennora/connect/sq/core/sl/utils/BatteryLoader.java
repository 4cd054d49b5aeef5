/*
 * Reports the battery charge as a percentage through onProgress, using ACTION_BATTERY_CHANGED
 * broadcasts. start registers with the context from attach and reports at once from the sticky
 * intent that registerReceiver returns. Later broadcasts arrive through onReceive.
 */
package com.zennora.connect.sq.core.sl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.device.monitor.LogUtils;
import screenlock.monitor.Refreshable;

public abstract class BatteryLoader extends BroadcastReceiver
        implements Refreshable
{
    public Context context;

    public final void reportBatteryLevel(Intent batteryStatus)
    {
        // Level 45 on a scale of 50 gives 90. Integer division drops the fraction, and missing
        // extras count as level 0 out of 100.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int batteryPercent = level * 100 / scale;
        onProgress(batteryPercent);
        LogUtils.logDebug("LockerLoader_Battery", "获取数据成功：" + batteryPercent);
    }

    @Override
    public void attach(Context context)
    {
        this.context = context;
    }

    @Override
    public void destroy()
    {
        this.context = null;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            reportBatteryLevel(intent);
        }
    }

    @Override
    public void start()
    {
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // With no sticky broadcast this returns null, and the exception it causes below is
            // caught.
            Intent batteryStatus = context.registerReceiver(this, filter);
            reportBatteryLevel(batteryStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop()
    {
        try {
            // Unregistering a receiver that is not registered throws, so the catch covers a stop
            // without a matching start.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
