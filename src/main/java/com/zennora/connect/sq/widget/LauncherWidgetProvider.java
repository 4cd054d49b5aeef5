/*
 * Drives a home-screen widget that shows the current connection state and opens feature screens.
 * onUpdate and onReceive each store the Context and register networkCallback with NetworkListener,
 * so later network changes call refreshView. refreshView picks a layout by screen density, fills
 * the status area with updateHotspotTips, wires the buttons with bindClickIntents, and pushes the
 * RemoteViews to the widget ids saved by onUpdate, or else to every instance of this provider. A
 * press on the scan link comes back as a broadcast with a custom action, which onReceive turns
 * into a Wi-Fi scan.
 */
package com.zennora.connect.sq.widget;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.device.monitor.LogUtils;
import app.wifi.model.ConnectionState;
import app.wifi.scan2.WifiScanner;
import com.zennora.connect.sq.R;
import com.zennora.connect.sq.accelerate.AccelerateActivity;
import com.zennora.connect.sq.netspeed.NetSpeedActivity;
import com.zennora.connect.sq.safe.SafeCheckActivity;
import com.zennora.connect.sq.splash.LaunchActivity;
import util.BitmapTintUtil;
import app.wifi.lib.core.event.NetworkListener;

public class LauncherWidgetProvider extends AppWidgetProvider {
    /**
     * Last Context handed in by onUpdate or onReceive; refreshView does nothing until one of them
     * has set it.
     */
    public Context context;
    /**
     * Its onNetworkChanged re-renders the widget; its scanner field is also where this class reads
     * the connection state and sends scan requests.
     */
    public NetworkListener networkCallback = new NetworkListener() {
        @Override
        public void onNetworkChanged() {
            LauncherWidgetProvider.this.refreshView();
        }
    };
    /**
     * Builds a complete RemoteViews from scratch on each call, so nothing from an earlier render
     * carries over.
     */
    public final void refreshView() {
        if (this.context == null) {
            LogUtils.logDebug("LauncherWidgetProvider", "refreshView context == null");
            return;
        }
        RemoteViews remoteViews;
        // 根据屏幕密度选择布局
        float density = this.context.getResources().getDisplayMetrics().density;
        // A density of 3.0 or more picks the xxh layout, 2.7 up to 3.0 picks xh, and anything
        // lower picks the base layout; for example 2.75 gives widget_launcher_xh. The same view
        // ids are then set on whichever layout is chosen.
        if (density >= 3.0f) {
            remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_launcher_xxh);
        } else if (density >= 2.7d) {
            remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_launcher_xh);
        } else {
            remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_launcher);
        }
        // The state is read once and passed to both helpers, so the status text and the click
        // targets describe the same state.
        ConnectionState connectionState = this.networkCallback.scanner.getConnectionState();
        updateHotspotTips(this.context, remoteViews, connectionState);
        bindClickIntents(this.context, remoteViews, connectionState);
        // The manager and ids exist only after onUpdate has run on this object. If they are
        // missing, or the targeted update throws, the ComponentName update below refreshes all
        // instances instead. A successful targeted update returns early, so the final debug log
        // appears only on the fallback path.
        if (this.appWidgetManager != null && this.appWidgetIds != null) {
            try {
                this.appWidgetManager.updateAppWidget(this.appWidgetIds, remoteViews);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            AppWidgetManager.getInstance(this.context).updateAppWidget(new ComponentName(this.context, LauncherWidgetProvider.class), remoteViews);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        LogUtils.logDebug("LauncherWidgetProvider", "refreshView");
    }

    // 根据网络状态和环境，更新 Tips 控件
    public final void updateHotspotTips(Context context, RemoteViews remoteViews, ConnectionState connectionState) {
        LogUtils.logDebug("LauncherWidgetProvider", "updateHotspotTips, networkStatus: " + connectionState);
        remoteViews.setViewVisibility(R.id.tv_connect_hotspot_tips, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.tv_connect_scan_wifi, View.GONE);
        remoteViews.setImageViewBitmap(R.id.iv_home_detect_scan_info, BitmapTintUtil.tintBitmap(R.mipmap.widget_status_normal));
        if (connectionState == ConnectionState.WifiConnected) {
            // Internet availability and the SSID come from the WifiScanner singleton, not from
            // networkCallback.scanner.
            WifiScanner scanner = WifiScanner.instance;
            if (scanner.isNetworkAvailable()) {
                remoteViews.setViewVisibility(R.id.tv_connect_scan_wifi, View.GONE);
                remoteViews.setViewVisibility(R.id.tv_connect_hotspot_tips, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.iv_home_detect_scan_info, BitmapTintUtil.tintBitmap(R.mipmap.widget_status_normal));
                remoteViews.setTextViewText(R.id.tv_connect_data_tips, context.getString(R.string.home_connect_connect_success));
                // If reading the current network or its SSID throws, the tips text is blanked
                // instead of aborting the render.
                try {
                    remoteViews.setTextViewText(R.id.tv_connect_hotspot_tips, scanner.refreshCurrentNetwork().getSsid());
                } catch (Exception e) {
                    remoteViews.setTextViewText(R.id.tv_connect_hotspot_tips, "");
                }
            } else {
                remoteViews.setViewVisibility(R.id.tv_connect_scan_wifi, View.GONE);
                remoteViews.setViewVisibility(R.id.tv_connect_hotspot_tips, View.GONE);
                remoteViews.setImageViewBitmap(R.id.iv_home_detect_scan_info, BitmapTintUtil.tintBitmap(R.mipmap.widget_status_warning));
                remoteViews.setTextViewText(R.id.tv_connect_data_tips, context.getString(R.string.home_connect_connect_success_but_no_net));
            }
        } else if (connectionState == ConnectionState.DataConnected) {
            remoteViews.setViewVisibility(R.id.tv_connect_scan_wifi, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_connect_hotspot_tips, View.GONE);
            remoteViews.setImageViewBitmap(R.id.iv_home_detect_scan_info, BitmapTintUtil.tintBitmap(R.mipmap.widget_status_data));
            remoteViews.setTextViewText(R.id.tv_connect_data_tips, context.getString(R.string.home_connect_data_tips));
        } else {
            remoteViews.setViewVisibility(R.id.tv_connect_hotspot_tips, View.GONE);
            // This branch sets a plain resource, unlike the tinted bitmaps set in the other
            // branches.
            remoteViews.setImageViewResource(R.id.iv_home_detect_scan_info, R.mipmap.widget_status_no_net);
            remoteViews.setTextViewText(R.id.tv_connect_data_tips, context.getString(R.string.home_connect_no_net_title));
            remoteViews.setViewVisibility(R.id.tv_connect_scan_wifi, View.VISIBLE);
        }
    }

    /**
     * The three feature buttons share request code 11, but each Intent targets a different
     * Activity class, so their PendingIntents stay distinct. FLAG_UPDATE_CURRENT replaces the
     * extras, such as the network state, on each refresh.
     */
    public final void bindClickIntents(Context context, RemoteViews remoteViews, ConnectionState connectionState) {
        remoteViews.setOnClickPendingIntent(R.id.ll_connect_speed_test, PendingIntent.getActivity(context, 11, new Intent(context, NetSpeedActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.ll_connect_deep_accelerate, PendingIntent.getActivity(context, 11, new Intent(context, AccelerateActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // The security screen receives the state read in refreshView under the key
        // intent_network_state.
        remoteViews.setOnClickPendingIntent(R.id.ll_connect_security_scan, PendingIntent.getActivity(context, 11, new Intent(context, SafeCheckActivity.class).putExtra("intent_network_state", connectionState), PendingIntent.FLAG_UPDATE_CURRENT));
        // 没有定位权限时打开启动页，否则发送扫描广播
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            remoteViews.setOnClickPendingIntent(R.id.tv_connect_scan_wifi, PendingIntent.getActivity(context, 1111, new Intent(context, LaunchActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // The broadcast targets this provider with the custom scan action that onReceive
            // checks for; both branches use request code 1111.
            remoteViews.setOnClickPendingIntent(R.id.tv_connect_scan_wifi, PendingIntent.getBroadcast(context, 1111, new Intent(context, LauncherWidgetProvider.class).setAction("com.zennora.connect.sq.action.launcher_widget_scan"), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Saved by onUpdate so that refreshes triggered later by network changes can target the same
     * widget ids.
     */
    public AppWidgetManager appWidgetManager;
    public int[] appWidgetIds;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.appWidgetManager = appWidgetManager;
        // The same listener object is registered on every onUpdate and every onReceive.
        NetworkListener.register(this.networkCallback);
        LogUtils.logDebug("LauncherWidgetProvider", "onUpdate appWidgetIds: " + appWidgetIds.toString());
        refreshView();
    }

    /**
     * 用户扫描Wi-Fi热点
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches standard widget broadcasts, such as update requests, to
        // onUpdate, which saves the manager and ids.
        super.onReceive(context, intent);
        this.context = context;
        NetworkListener.register(this.networkCallback);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        LogUtils.logDebug("LauncherWidgetProvider", "onReceive: " + intent.getAction() + ", " + displayMetrics.density + ", " + displayMetrics.densityDpi + ", " + displayMetrics.scaledDensity + ", " + displayMetrics.widthPixels + ", " + displayMetrics.heightPixels + ", " + displayMetrics.xdpi + ", " + displayMetrics.ydpi);
        // A scan runs only for the custom action and only with fine location granted. The
        // permission is checked again here because it may have changed since the button was bound.
        if ("com.zennora.connect.sq.action.launcher_widget_scan".equals(intent.getAction()) && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Wi-Fi is switched on first if it is off, then a scan starts and a toast confirms it.
            if (!this.networkCallback.scanner.isWifiEnabled()) {
                this.networkCallback.scanner.enableWifi();
            }
            this.networkCallback.scanner.startScan();
            Toast.makeText(context, R.string.home_connect_scanning, Toast.LENGTH_SHORT).show();
        }
    }
}
