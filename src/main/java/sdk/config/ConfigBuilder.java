/*
 * Collects configuration values for AppConfig.init. appId and appSecret come from the constructor
 * or create. The device, server key, product and channel values come from setters that return the
 * same builder, so calls can be chained. Any value left unset stays null. apiBaseUrl has no setter
 * here and changes only by writing its public field; otherwise AppConfig.init applies its default.
 */
package sdk.config;

public class ConfigBuilder {

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String appId;
    public String appSecret;

    public String apiBaseUrl;
    public String deviceId;
    public String channelId;
    public String serverKey;

    public String getServerKey() {
        return serverKey;
    }

    public String getProductId() {
        return productId;
    }

    public String productId;

    public ConfigBuilder(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Same as the constructor, so a chain can start as create(id, secret).setChannelId(...).
     */
    public static ConfigBuilder create(String appId, String appSecret) {
        return new ConfigBuilder(appId, appSecret);
    }

    public ConfigBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ConfigBuilder setServerKey(String serverKey) {
        this.serverKey = serverKey;
        return this;
    }

    public ConfigBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public ConfigBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

}
