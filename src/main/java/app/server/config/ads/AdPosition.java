/*
 * ServerConfigManager.getBucket looks up key in the buckets object; a key absent there gives no
 * policy.
 */
package app.server.config.ads;

/**
 * Places whose show policy the server config carries; the key is the name in the config's
 * "buckets" object.
 */
public enum AdPosition {
    SCREEN_LOCK("screen_lock");

    public final String key;

    AdPosition(String key) {
        this.key = key;
    }
}
