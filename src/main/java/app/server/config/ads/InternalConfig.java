/*
 * Parsed from the config's "internal" object. fromJson reads each switch with false as its
 * default, so a switch left out of the JSON is off. ServerConfigManager replaces the whole object
 * on each apply that carries "internal", never single fields.
 */
package app.server.config.ads;

import android.content.Context;

import org.json.JSONObject;

import app.server.config.ServerConfigManager;

/**
 * Feature switches of the server config: the ad core (isStarted), the tool entries on the
 * Connect tab, automatic power saving, and the Discover feed page.
 */
public class InternalConfig {
    public boolean isStarted;
    public boolean memorySwitch;
    public boolean rubbishSwitch;
    public boolean coolDownSwitch;
    public boolean savePowerSwitch;
    public boolean boostSwitch;
    public boolean autoPowerSaving;
    public String homeUrl = "";

    /**
     * Whether the ad core is to start, from the config as it stands now.
     */
    public static boolean isAdSwitchOn(Context context) {
        // Reads through getInternalConfig, so the first call may load the config, and a later sync
        // can change the answer.
        return ServerConfigManager.getInternalConfig().isStarted;
    }

    public static InternalConfig fromJson(JSONObject json) {
        InternalConfig config = new InternalConfig();
        config.isStarted = json.optBoolean("isStarted", false);
        config.memorySwitch = json.optBoolean("memorySwitch", false);
        config.rubbishSwitch = json.optBoolean("rubbishSwitch", false);
        config.coolDownSwitch = json.optBoolean("coolDownSwitch", false);
        config.savePowerSwitch = json.optBoolean("savePowerSwitch", false);
        config.boostSwitch = json.optBoolean("boostSwitch", false);
        config.autoPowerSaving = json.optBoolean("autoPowerSaving", false);
        config.homeUrl = json.optString("homeUrl", "");
        return config;
    }
}
