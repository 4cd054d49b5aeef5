/*
 * Collects app and device details once, packs them into an encoded JSON payload stored in
 * CommonParams under "package-info", and starts LightLogClient with an app id and channel cut from
 * the cgi string. init must run first, because it fills the public fields that buildEncodedPayload
 * reads. After that, sendLog, pauseTracking and resumeTracking only forward to LightLogClient. One
 * shared instance is reached through getInstance.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import sdk.identifiers.DeviceIds;
import sdk.device.DeviceInfo;
import sdk.ads.LogInit;
import lightlog.LightLogClient;
import sdk.params.CommonParams;
import sdk.util.EncodingUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLogHelper {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    public static volatile DataLogHelper instance = null;
    /** The log server; a run can point it elsewhere with the system property "log.base.url". */
    public static String logBaseUrl = System.getProperty("log.base.url", "https://client-log.example");
    /**
     * init overwrites this with its cgi argument, which it splits on "_".
     */
    public String cgi = "sample_app";
    public String packageName;
    public String versionCode;
    public String versionName;
    public String simOperator;
    public String androidId;
    public String imei;

    public String mac;

    public String oaid;

    public String appChannel;
    public String appName;

    public DataLogHelper() {
    }

    /**
     * The unlocked check skips synchronization once the instance exists; the second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static DataLogHelper getInstance() {
        if (instance == null) {
            synchronized (DataLogHelper.class) {
                if (instance == null) {
                    instance = new DataLogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty operator code from the telephony service both count as no SIM.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        return !TextUtils.isEmpty(operator);
    }

    /**
     * Returns "unknown" without a SIM, otherwise the operator code read again from
     * TelephonyManager; this value becomes crcode in the payload.
     */
    public final String getSimOperator(Context context) {
        String simOperator;
        if (!hasSimCard(context)) {
            simOperator = "unknown";
            return simOperator;
        } else {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
            return simOperator;
        }
    }

    /**
     * Exact match against the listed codes picks one of three fixed carrier-name strings, e.g.
     * "46000" hits the second group; null or any unlisted code gives "unknown".
     */
    public final String getCarrierName(String operator) {
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            return "中国联通";
        } else if ("46000".equals(operator)
                || "46002".equals(operator)
                || "46004".equals(operator)
                || "46007".equals(operator)) {
            return "中国移动";
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return "中国电信";
        } else {
            return "unknown";
        }
    }

    /**
     * Every field is set before buildEncodedPayload runs, because the payload reads them.
     */
    public void init(Context context, String appName, String cgi) {
        this.packageName = context.getPackageName();
        this.appName = appName;
        this.cgi = cgi;
        packageName = context.getPackageName();
        // cgi must contain "_": "123_gp" gives appId "123" and channel "gp", while a cgi with no
        // underscore makes cgis[1] throw ArrayIndexOutOfBoundsException and init stops before
        // logging starts; parts after the second are ignored.
        String[] cgis = cgi.split("_");
        String appId = cgis[0];
        String channel = cgis[1];
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        // A missing package leaves both version fields as "unknown" instead of null.
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "unknown";
            versionName = "unknown";
        }
        this.simOperator = getSimOperator(context);
        this.androidId = DeviceIds.getInstance(context).getAndroidId(context);
        this.imei = DeviceIds.getInstance(context).getImei(context);
        this.mac = DeviceIds.getInstance(context).getMac();
        this.oaid = DeviceIds.getInstance(context).getOaid();
        // appChannel takes appName, not the channel part of cgi; it is passed to LightLogClient
        // and also sent as app_ch.
        this.appChannel = appName;
        // The payload is built once here, so later changes to these fields do not reach the stored
        // "package-info" value.
        CommonParams.getInstance().put("package-info", buildEncodedPayload(context));
        LightLogClient.init(
                context,
                appChannel,
                null,
                appId,
                channel,
                logBaseUrl,
                "clientlog/tools_client_log",
                new LogInit.FinishListener() {
                    @Override
                    public void onFinish() {
                    }
                });
    }

    public void sendLog(String event, Map<String, String> exInfo) {
        LightLogClient.track(event, exInfo);
    }

    public void pauseTracking() {
        LightLogClient.pause();
    }

    public void resumeTracking() {
        LightLogClient.resume();
    }

    /**
     * Builds a flat JSON object of string values under short keys, such as pn for package name and
     * pvc and pvn for version code and name; osvn is always empty. org.json's put removes a key
     * whose value is null, so any identifier that came back null is left out.
     */
    public final String buildEncodedPayload(Context context) {
        JSONObject requestPayload = new JSONObject();
        try {
            requestPayload.put("pn", packageName);
            requestPayload.put("pvc", versionCode);
            requestPayload.put("pvn", versionName);
            requestPayload.put("cgi", cgi);
            requestPayload.put("os", "android");
            requestPayload.put("osvc", String.valueOf(Build.VERSION.SDK_INT));
            requestPayload.put("osvn", "");
            requestPayload.put("brand", Build.BRAND);
            requestPayload.put("model", Build.MODEL);
            requestPayload.put("locale", Locale.getDefault().getLanguage());
            requestPayload.put("crcode", simOperator);
            requestPayload.put("crname", getCarrierName(simOperator));
            requestPayload.put("puid", DeviceInfo.getPuid(context));
            requestPayload.put("android_id", androidId);
            requestPayload.put("imei", imei);
            requestPayload.put("mac", mac);
            requestPayload.put("oaid", oaid);
            requestPayload.put("app_ch", appChannel);
            requestPayload.put("appname", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload holds device ids, so only its length is logged.
        Log.d("DataLogHelper", "before base64, length:" + requestPayload.toString().length());
        String encodedString = EncodingUtil.encode(requestPayload.toString(), "utf-8");
        Log.d("DataLogHelper", "after base64, length:" + encodedString.length());
        return encodedString;
    }
}
