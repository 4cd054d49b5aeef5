/*
 * Turns app, ad and screen events into LightLogClient logs: each track method builds a JSONObject,
 * sendEvent flattens it to a String map and hands it to DataLogHelper.sendLog. The two
 * notification events go to AnalyticsSdk instead, which initLogSdk sets up. init sets up
 * DataLogHelper and registers activity callbacks that resume tracking and log a screen view on
 * every resume and pause tracking on every pause.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.device.DeviceInfo;
import logsdk.core.AnalyticsSdk;
import logsdk.core.SdkConfig;
import app.core.AppHolder;
import app.device.monitor.LogUtils;
import app.device.monitor.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 上报动作
 */
public class EventReporter {
    /**
     * Maps numeric ad type codes to labels, e.g. 6 gives "native" and 4 gives "Rewarded Video";
     * any code not listed, such as 0 or 12, falls to "ShortVideoAds".
     */
    public static String getAdTypeName(int type) {
        switch (type) {
            case 8:
                return "splash";
            case 3:
            case 6:
            case 10:
                return "native";
            case 1:
            case 9:
                return "banner";
            case 4:
                return "Rewarded Video";
            case 2:
            case 5:
            case 7:
            case 11:
                return "Interstitial";
            default:
                return "ShortVideoAds";
        }
    }

    /**
     * Like every track method here, it catches all exceptions, including those from sendEvent, so
     * a failed report never reaches the caller.
     */
    public static void trackMopubAdFilled(int type, String intoSource) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adType", getAdTypeName(type));
            jsonObject.put("AdEntrance", intoSource);
            sendEvent("MopubAdFilled", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackMopubWantPlayAd(int type, String intoSource) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adType", getAdTypeName(type));
            jsonObject.put("AdEntrance", intoSource);
            sendEvent("MopubWantPlayAd", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the same six fields as trackMopubStartPlayAd and differs only in event name; a null
     * argument is dropped from the event, since org.json's put removes keys with null values.
     */
    public static void trackMopubClick(final int type, final String intoSource, final String adSource, final String adPlacementId, final String adUnitID, final String adInstanceID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adType", getAdTypeName(type));
            jsonObject.put("AdEntrance", intoSource);
            jsonObject.put("adSource", adSource);
            jsonObject.put("adUnitId", adUnitID);
            jsonObject.put("adPlacementId", adPlacementId);
            jsonObject.put("adInstanceID", adInstanceID);
            sendEvent("MopubClickAd", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackMopubStartPlayAd(int type, String intoSource, String adSource, String adPlacementId, String adUnitID, String adInstanceID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adType", getAdTypeName(type));
            jsonObject.put("AdEntrance", intoSource);
            jsonObject.put("adSource", adSource);
            jsonObject.put("adUnitId", adUnitID);
            jsonObject.put("adPlacementId", adPlacementId);
            jsonObject.put("adInstanceID", adInstanceID);
            sendEvent("MopubStartPlayAd", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackModuleClick(String moduleID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("module_id", moduleID);
            sendEvent("click_module", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads AppHolder.application, so that must be set before the first launch event.
     */
    public static void trackAppLaunch() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("network_type", NetworkUtils.getNetworkType(AppHolder.application));
            sendEvent("APP_LAUNCH", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to AnalyticsSdk, not LightLogClient, so it relies on initLogSdk rather than init.
     */
    public static void trackNotificationShow() {
        try {
            AnalyticsSdk.trackEvent("show_notification");
            LogUtils.logDebug("AppLog", "onEvent: show_notification");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackNotificationClick() {
        try {
            AnalyticsSdk.trackEvent("click_notification");
            LogUtils.logDebug("AppLog", "onEvent: click_notification");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化日志SDK并上报启动事件
     */
    public static void initLogSdk(Context context, String channelId, String appKey) {
        SdkConfig config = new SdkConfig(appKey, channelId);
        config.setLogLevel(0);
        // Every SDK log line goes to Log.d under the tag "AppLog", together with its throwable.
        config.setLogger((msg, tr) -> {
            Log.d("AppLog", msg, tr);
        });
        config.setDebugEnabled(true);
        config.setCrashEnabled(true);
        config.setEventEnabled(true);
        AnalyticsSdk.init(context, config);
        // The launch event is sent through sendEvent, not AnalyticsSdk, once per initLogSdk call.
        trackAppLaunch();
    }

    /**
     * Each call registers another set of lifecycle callbacks and re-runs DataLogHelper.init, so a
     * second call would log every screen view twice.
     */
    public static void init(Application application, String appName, String cgi) {
        DataLogHelper.getInstance().init(application, appName, cgi);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Tracking is resumed before the show_ui_view event is sent, so the event comes
                // after the resume.
                DataLogHelper.getInstance().resumeTracking();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // view_id is the activity class's simple name, e.g. "MainActivity".
                    jsonObject.put("view_id", activity.getClass().getSimpleName());
                    sendEvent("show_ui_view", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Paused on every activity pause; when one activity replaces another, the next
                // one's resume turns tracking back on.
                DataLogHelper.getInstance().pauseTracking();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Each top-level key becomes one map entry through optString, so numbers and nested objects
     * arrive as text; e.g. {"a":1} gives "a" mapped to "1".
     */
    public static void sendEvent(@NonNull String event, @Nullable JSONObject exInfo) {
        Map<String, String> param = new HashMap<>();
        Iterator<String> iterator = exInfo.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            param.put(key, exInfo.optString(key));
        }
        DataLogHelper.getInstance().sendLog(event, param);
    }

    /**
     * @return get puid
     */
    public static String getPuid() {
        // Reads from AppHolder.application, which must already be set.
        return DeviceInfo.getPuid(AppHolder.application);
    }
}
