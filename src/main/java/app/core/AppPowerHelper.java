/*
 * Gates AppsFlyer, Umeng and LightLogClient reporting behind a persisted "prower" flag in
 * "power_sp". init reads the flag and must run before initAppsFlyer and initUmeng, which start
 * their SDK when the flag is on and otherwise keep what they need for later. handlePermissionDone
 * then turns the flag on once, replays the held steps and saves the flag, so later launches start
 * everything from init directly.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.umeng.commonsdk.UMConfigure;

import app.analytics.EventReporter;
import app.analytics.attribution.AfConversionHandler;
import app.device.monitor.LogUtils;

public class AppPowerHelper {
    public static boolean powerEnabled;//是否开启
    public static AfConversionHandler afConversionHandler;

    public static String channel;
    public static String umengKey;
    public static String pushSecret;
    public static String appName;

    public static void init(Application application, String channelCode, String appName, boolean defaultPower) {
        AppPowerHelper.appName = appName;
        // init and handlePermissionDone both use the key "prower" with this spelling; changing it
        // in only one place would lose the stored flag.
        powerEnabled = application
                .getSharedPreferences("power_sp", Context.MODE_MULTI_PROCESS)
                .getBoolean("prower", defaultPower);
        AppPowerHelper.channel = channelCode;
        if (powerEnabled) {
            EventReporter.init(application, appName, channelCode);
        }
        LogUtils.logDebug("AppPowerHelper", "init: " + powerEnabled);
    }

    public static void initAppsFlyer(AfConversionHandler conversionHandler) {
        LogUtils.logDebug("AppPowerHelper", "initAF: " + powerEnabled);
        if (powerEnabled) {
            conversionHandler.startAppsFlyer();
        } else {
            // The handler is held only while the flag is off; handlePermissionDone passes it back
            // to initAppsFlyer once the flag is on.
            afConversionHandler = conversionHandler;
        }
    }

    public static void initUmeng(Application application, String key, String secret) {
        LogUtils.logDebug("AppPowerHelper", "initUmeng: " + powerEnabled);
        if (powerEnabled) {
            UMConfigure.init(application, key, channel, UMConfigure.DEVICE_TYPE_PHONE, secret);
        } else {
            // Only pre-initialises Umeng; the key and secret are kept for the full init in
            // handlePermissionDone.
            UMConfigure.preInit(application, key, channel);
            umengKey = key;
            pushSecret = secret;
        }
    }

    public static void handlePermissionDone() {
        LogUtils.logDebug("AppPowerHelper", "permissionHandleDone: " + powerEnabled);
        // Returns at once when the flag is already on, so the replay runs at most once per
        // process.
        if (powerEnabled) return;
        // The flag is set first so that each replayed call below takes its enabled branch.
        powerEnabled = true;
        initAppsFlyer(afConversionHandler);
        startTracking(AppHolder.application);
        initUmeng(AppHolder.application, umengKey, pushSecret);
        EventReporter.init(AppHolder.application, appName, channel);
        // commit writes synchronously, so the flag is on disk before the method returns.
        AppHolder.application
                .getSharedPreferences("power_sp", Context.MODE_MULTI_PROCESS)
                .edit()
                .putBoolean("prower", powerEnabled)
                .commit();
        LogUtils.logDebug("AppPowerHelper", "permissionHandleDone init finsh: " + powerEnabled);
    }

    public static void startTracking(Application application) {
        LogUtils.logDebug("AppPowerHelper", "startTracking: " + powerEnabled);
        if (powerEnabled) {
            AppsFlyerLib.getInstance().startTracking(application);
        }
    }


}
