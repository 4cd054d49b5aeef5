/*
 * fromJson builds a fresh policy for each getBucket call; a missing "enabled" means the place
 * never shows, and a missing "urlPlan" leaves an empty string.
 */
package app.server.config.ads;

import org.json.JSONObject;

/**
 * The show policy of one place: whether it shows and the page it loads.
 */
public class AdShowPolicy {
    public boolean enabled;
    public String urlPlan = "";

    public boolean canShow() {
        return enabled;
    }

    public static AdShowPolicy fromJson(JSONObject json) {
        AdShowPolicy policy = new AdShowPolicy();
        policy.enabled = json.optBoolean("enabled", false);
        policy.urlPlan = json.optString("urlPlan", "");
        return policy;
    }
}
