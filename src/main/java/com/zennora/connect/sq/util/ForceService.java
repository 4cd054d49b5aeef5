/*
 * Runs as a foreground service whose notification text reflects the current network state.
 * onCreate creates the notification channel, builds the notification with its initial text, and
 * registers a network listener. onStartCommand then posts the notification with startForeground.
 * Network changes schedule a delayed refresh that reposts the notification only when the text
 * differs. onDestroy unregisters the listener and drops any pending refresh.
 */
package com.zennora.connect.sq.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zennora.connect.sq.R;
import com.zennora.connect.sq.home.HomeActivity;

import app.device.monitor.LogUtils;
import app.analytics.EventReporter;
import app.wifi.lib.core.event.NetworkListener;
import app.wifi.model.ConnectionState;
import app.wifi.scan2.WifiScanner;
import app.config.ForegroundNotifier;

public class ForceService extends Service {
    /**
     * Holds the last text shown, so a refresh with the same text skips notify.
     */
    public String statusText;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public Handler handler = new Handler();
    /**
     * True while a refresh is pending. Further changes are ignored until refreshView clears it.
     */
    public boolean running;
    public NetworkListener statusListener = new NetworkListener() {
        @Override
        public void onNetworkChanged() {
            // coalesce bursts of changes into one refresh after two seconds
            if (running) {
                return;
            }
            running = true;
            // Changes at 0 s, 0.5 s and 1.5 s produce a single refresh at 2 s.
            handler.postDelayed(() -> refreshView(), 2000);
        }

        private void refreshView() {
            LogUtils.logDebug("ForceService", "refreshView");
            String statusText = buildStatusText();

            // TextUtils.equals treats two nulls as equal.
            if (!TextUtils.equals(ForceService.this.statusText, statusText)) {
                ForceService.this.statusText = statusText;
                notificationBuilder.setContentText(ForceService.this.statusText);
                notificationManager.notify(ForegroundNotifier.instance.getNotificationId(), notificationBuilder.build());
            }
            // Cleared after the refresh, so the next change schedules a new one.
            running = false;
        }
    };

    /**
     * Checks availability first, then whether Wi-Fi is connected. A connected Wi-Fi shows its
     * SSID, or a generic text if the SSID is empty or its lookup throws. A network that is not
     * Wi-Fi gets the mobile text. No network, or any exception, falls through to the no-connection
     * text.
     */
    public final String buildStatusText() {
        try {
            WifiScanner scanner = WifiScanner.instance;
            if (scanner.isNetworkAvailable()) {
                if (statusListener.scanner.getConnectionState() == ConnectionState.WifiConnected) {
                    String ssid = null;
                    try {
                        ssid = scanner.refreshCurrentNetwork().getSsid();
                    } catch (Exception ignored) {

                    }
                    if (!TextUtils.isEmpty(ssid))
                        return "WiFi加速: " + ssid;
                    else
                        return "WiFi加速中";
                } else {
                    return "正在使用移动网络";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "当前无网络连接";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On API 26 and above a notification needs an existing channel, so it is created once
        // before the builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ForegroundNotifier notifier = ForegroundNotifier.instance;
            if (notificationManager.getNotificationChannel(notifier.getChannelId()) == null) {
                notificationManager.createNotificationChannel(notifier.createChannel());
            }
        }
        notificationBuilder = new NotificationCompat.Builder(this, ForegroundNotifier.instance.getChannelId())
                .setSmallIcon(R.drawable.ic_3)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, HomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT));
        this.statusText = buildStatusText();
        notificationBuilder.setContentText(statusText);
        EventReporter.trackNotificationShow();
        // Registration comes last because refreshView uses notificationBuilder and
        // notificationManager.
        NetworkListener.register(statusListener);
        Log.d("ForceService", "DaemonService---->onCreate被调用，启动前台service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Relies on onCreate having built notificationBuilder. START_STICKY asks the system to
        // restart the service after it is killed.
        startForeground(ForegroundNotifier.instance.getNotificationId(), notificationBuilder.build());
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the handler callbacks drops a pending refreshView, so it cannot post after the
        // service is destroyed.
        NetworkListener.unregister(statusListener);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }
}
