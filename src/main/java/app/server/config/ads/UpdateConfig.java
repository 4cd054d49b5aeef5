/*
 * fromJson parses the config's "update" object against the installed versionCode, and canShow and
 * recordShow then ration prompts through a shared preferences file. The last show time lives in
 * those preferences rather than in the object, so it survives a sync that builds a new
 * UpdateConfig.
 */
package app.server.config.ads;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.device.monitor.TimeFormatUtils;

/**
 * The newest version the server offers. enabled holds only when the offer is switched on and its
 * versionCode is above the installed one.
 */
public class UpdateConfig {
    private static final String PREFS = "update_config";
    private static final String KEY_LAST_SHOW = "last_show";

    public boolean enabled;
    public int versionCode;
    public String versionName = "";
    public boolean forcedUpgrade;
    public String downloadUrl = "";

    private Context context;

    /**
     * A forced upgrade shows every time; otherwise at most once a day.
     */
    public boolean canShow(boolean forced) {
        if (!enabled) {
            return false;
        }
        if (forced || forcedUpgrade || context == null) {
            return true;
        }
        long last = prefs().getLong(KEY_LAST_SHOW, 0L);
        // 0 means never shown; otherwise the prompt waits until TimeFormatUtils.isSameDay no
        // longer counts the last show as today.
        return last == 0L || !TimeFormatUtils.isSameDay(last);
    }

    /**
     * canShow records nothing, so the daily limit holds only when the caller calls this after
     * showing.
     */
    public void recordShow() {
        if (context != null) {
            prefs().edit().putLong(KEY_LAST_SHOW, System.currentTimeMillis()).apply();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UpdateConfig fromJson(Context context, JSONObject json, int installedVersionCode) {
        UpdateConfig config = new UpdateConfig();
        config.context = context;
        config.versionCode = json.optInt("versionCode", 0);
        config.versionName = json.optString("versionName", "");
        config.forcedUpgrade = json.optBoolean("forcedUpgrade", false);
        config.downloadUrl = json.optString("downloadUrl", "");
        // With 118 installed, for example, an offer of 120 with a URL and "enabled" true gives
        // enabled; an offer of 118 does not.
        config.enabled = json.optBoolean("enabled", false)
                && config.versionCode > installedVersionCode
                && !config.downloadUrl.isEmpty();
        return config;
    }
}
