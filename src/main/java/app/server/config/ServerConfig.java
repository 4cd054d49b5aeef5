/*
 * Holds the parsed splash and home-interstitial limits and hands out the copy kept by
 * ServerConfigManager. Internal920Bean.fromJson builds a fresh bean from the config's
 * "internal920" object, and the manager swaps it in whole. getInternal920Bean reads whichever bean
 * is current, loading the config first if needed.
 */
package app.server.config;

import org.json.JSONObject;

/**
 * Splash and home-interstitial limits of the server config.
 */
public class ServerConfig {

    /**
     * Returns the live bean, not a copy; a later sync replaces it, so a caller that keeps the
     * reference goes on seeing the older limits.
     */
    public static Internal920Bean getInternal920Bean() {
        return ServerConfigManager.getInstance().getInternal920();
    }

    public static class Internal920Bean {
        public SplashBean splash = new SplashBean();
        public HomeInteractionBean homeInteraction = new HomeInteractionBean();

        public HomeInteractionBean getHomeInteraction() {
            return homeInteraction;
        }

        static Internal920Bean fromJson(JSONObject json) {
            Internal920Bean bean = new Internal920Bean();
            // A missing "splash" or "homeInteraction" object, or a missing field inside one,
            // leaves the value at 0; for example {"splash":{"protectTime":30}} gives
            // showTimeLimited 0 and protectTime 30.
            JSONObject splash = json.optJSONObject("splash");
            if (splash != null) {
                bean.splash.showTimeLimited = splash.optInt("showTimeLimited", 0);
                bean.splash.protectTime = splash.optLong("protectTime", 0L);
            }
            JSONObject home = json.optJSONObject("homeInteraction");
            if (home != null) {
                bean.homeInteraction.oneDayLimit = home.optInt("oneDayLimit", 0);
                bean.homeInteraction.interval = home.optInt("interval", 0);
            }
            return bean;
        }
    }

    /** showTimeLimited: splashes a day (0 = none); protectTime: seconds between two. */
    public static class SplashBean {
        public int showTimeLimited;
        public long protectTime;
    }

    /** oneDayLimit: shows a day; interval: seconds between two. */
    public static class HomeInteractionBean {
        public int oneDayLimit;
        public int interval;
    }
}
