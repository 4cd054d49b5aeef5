/*
 * Receives AppsFlyer conversion and attribution callbacks and lets AfUserManager reclassify the
 * user. When the stored channel type is raised, it notifies the registered AfCallback listeners
 * and reports one "Statistics45" event. The constructor hands the handler to AppPowerHelper, which
 * either starts AppsFlyer at once or holds the handler until handlePermissionDone. The callback
 * list and the notifying loop share one lock, while the other three callbacks only log.
 */
package app.analytics.attribution;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import sdk.device.DeviceInfo;
import app.core.AppPowerHelper;
import app.device.monitor.LogUtils;
import app.umeng.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: AF回调处理
 */
public class AfConversionHandler
        implements AppsFlyerConversionListener {
    public Context context;
    public List<AfCallback> callbacks;
    public String appsFlyerKey;
    /**
     * Guards callbacks for both addCallback and the notifying loop in onConversionDataSuccess,
     * which may run on different threads.
     */
    public Object lock = new Object();

    /**
     * The fields are set before initAppsFlyer, because it may call startAppsFlyer right away, and
     * that reads appsFlyerKey and context.
     */
    public AfConversionHandler(Context context, String appsFlyerKey) {
        this.context = context;
        callbacks = new ArrayList<>();
        this.appsFlyerKey = appsFlyerKey;
        AppPowerHelper.initAppsFlyer(this);
    }

    public final String getParam(Map<String, Object> conversionData, String key) {
        return getParamWithFallback(conversionData, key, null);
    }

    /**
     * The fallback key is read only when the first value is null or has empty text and the
     * fallback is non-empty. The result is the literal "null" when both are empty, otherwise the
     * trimmed text; e.g. {"adset": "", "adset_name": " A1 "} with keys adset and adset_name gives
     * "A1".
     */
    public final String getParamWithFallback(
            Map<String, Object> conversionData,
            String key,
            String fallback) {
        Object param = conversionData.get(key);
        if (AfUserManager.isEmpty(param) && !TextUtils.isEmpty(fallback)) {
            param = conversionData.get(fallback);
        }

        return AfUserManager.isEmpty(param) ? "null" : param.toString().trim();
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        JSONObject afData = toJson(conversionData);
        {
            LogUtils.logDebug("AF", "AF原始数据为： [" + afData + "]");
        }
        AfUserManager userManager = AfUserManager.getInstance(context);
        // True only when the new class ranks above the stored one; otherwise nothing below runs.
        boolean isUpdated = userManager.updateUserType(conversionData);
        {
            LogUtils.logDebug("AF", "是否为买量覆盖：" + isUpdated);
        }
        if (isUpdated) {
            synchronized (lock) {
                // Listeners run while the lock is held, so addCallback from another thread waits
                // until all of them have run.
                for (AfCallback callback : callbacks) {
                    callback.onConversionApplied();
                }
            }
            String utmSource;
            String re = getParam(conversionData, "referrer");
            String aa = getParam(conversionData, "agency");
            String af = afData.toString();
            ChannelUseType channelUseType = userManager.getChannelUseType();

            // FB and non-FB users get the same string, built from campaign, adset and adgroup,
            // e.g. utm_source=fb&utm_medium=banner&utm_campaign=c&ckey_channel=s&tkey_click_id=g.
            if (channelUseType == ChannelUseType.Type_NonFBUser
                    || channelUseType == ChannelUseType.Type_FBUser) {//FB用户
                utmSource = "utm_source=fb"
                        + "&utm_medium=banner"
                        + "&utm_campaign="
                        + getParam(conversionData, "campaign")
                        + "&ckey_channel="
                        + getParamWithFallback(conversionData, "adset", "adset_name")
                        + "&tkey_click_id="
                        + getParamWithFallback(conversionData, "adgroup", "adgroup_name");
            } else if (channelUseType == ChannelUseType.Type_AdwordsUser
                    || channelUseType == ChannelUseType.Type_NonAdwordsUser) {//Adwords用户/非Adwords用户
                utmSource = "utm_source=adwords"
                        + "&utm_medium=banner"
                        + "&utm_campaign="
                        + getParam(conversionData, "campaign")
                        + "&ckey_channel=&tkey_click_id=";
                // For Type_AdwordsUser the agency part is forced to "null"; Type_NonAdwordsUser
                // keeps the agency value.
                if (channelUseType == ChannelUseType.Type_AdwordsUser) {
                    aa = "null";
                }
            } else if (channelUseType == ChannelUseType.Type_GAUser) {//GA用户
                utmSource = "utm_source="
                        + getParamWithFallback(conversionData, "pid", "media_source")
                        + "&utm_medium=banner"
                        + "&utm_campaign="
                        + getParam(conversionData, "campaign")
                        + "&tkey_click_id="
                        + getParam(conversionData, "transaction_id")
                        + "&ckey_channel=";
            } else {//其他用户: 自然量 | 非cap 自然量
                // The remaining types carry only utm_source, taken from media_source or else from
                // pid.
                utmSource = "utm_source="
                        + getParamWithFallback(conversionData, "media_source", "pid");
            }

            {
                LogUtils.logDebug("AF", "GA: " + utmSource + ", RE: " + re
                        + ", AA: " + aa + ", AF: " + af);
            }
            // Four parts are joined by "||": the utm string, the referrer, the agency and the raw
            // JSON of all conversion data; a missing referrer or agency shows as "null".
            String message = utmSource
                    + "||"
                    + re
                    + "||"
                    + aa
                    + "||"
                    + af;
            Analytics.reportEvent("Statistics45", message);
        }

    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        {
            LogUtils.logDebug("AF", "AF买量回调失败：" + errorMessage);
        }
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        {
            LogUtils.logDebug("AF", "AF打开回调：" + toJson(attributionData));
        }
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        {
            LogUtils.logDebug("AF", "AF打开回调失败：" + errorMessage);
        }
    }

    /**
     * Keys must be Strings; a value that org.json rejects, such as a non-finite double, is skipped
     * silently, and a null value leaves its key out.
     */
    public final JSONObject toJson(Map map) {
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            try {
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    /**
     * 添加AF回调
     */
    public void addCallback(AfCallback callback) {
        synchronized (lock) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * 初始化AF
     */
    public void startAppsFlyer() {
        AppsFlyerLib.getInstance().setDebugLog(LogUtils.Companion.isEnabled());
        // Registers this object as the conversion listener, so the callbacks above fire only after
        // this runs; the puid becomes the customer user id.
        AppsFlyerLib.getInstance().init(appsFlyerKey, this, context.getApplicationContext())
                .setCustomerUserId(DeviceInfo.getPuid(context));
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setCollectOaid(true);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
    }

    /**
     * Delegates to AppPowerHelper, which starts tracking only while powerEnabled is on.
     */
    public void startTracking(Application application) {
        AppPowerHelper.startTracking(application);
    }
}
