/*
 * Holds process-wide ad settings in static fields and starts ad requests with them. init must run
 * before requestAds, because AdsRequestHelper reads appId, versionCode and appKey from here.
 */
package app.ads.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.device.ads.request.config.RequestConfig;
import app.device.ads.request.config.StatsPayload;
import app.device.ads.request.util.AppVersion;
import app.core.AppPowerHelper;
import app.device.monitor.LogUtils;

public class AdsInitHelper {
    public static String appId;
    public static int versionCode;
    public static String appKey;
    public static Handler mainHandler;
    public static long installTime;
    public static StatsPayload config;

    public static int daysSinceInstall() {
        // Whole days since install, rounded down: 36 hours gives 1.
        long dayCount = (System.currentTimeMillis() - installTime) / (1000 * 60 * 60 * 24);
        return (int) dayCount;
    }

    public static void init(Context context, String id, String key, StatsPayload cfg) {
        appId = id;
        config = cfg;
        appKey = key;
        mainHandler = new Handler(Looper.getMainLooper());
        versionCode = AppVersion.getVersionCode(context);
        // The first init stores the current time under "install_time" and later inits reuse it, so
        // the value persists across restarts.
        installTime = context.getSharedPreferences("ads_data", Context.MODE_PRIVATE).getLong("install_time", -1);
        if (installTime == -1) {
            installTime = System.currentTimeMillis();
            context.getSharedPreferences("ads_data", Context.MODE_PRIVATE).edit().putLong("install_time", installTime).commit();
        }
    }

    public static void requestAds(RequestConfig config) {
        try {
            if (AppPowerHelper.powerEnabled) {
                AdsRequestHelper adsRequestHelper = new AdsRequestHelper(config);
                // appKey is used as the version prefix of the remote config path.
                adsRequestHelper.startRequest(appKey);
            } else {
                LogUtils.logDebug("AppPowerHelper", "没有初始化广告SDK，不能请求广告");
                // With power disabled no config is loaded; the sink fails at once with -101.
                config.params.sink.onFail(-101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
