/*
 * Holds the SDK's configuration in one eagerly created shared instance, filled by init from a
 * ConfigBuilder. init copies each builder value into public fields. It substitutes the DeviceInfo
 * id when no device id was given and a built-in gateway address when no base URL was given. The
 * getters read these fields, so they return null or empty values until init has run.
 */
package sdk.config;

import android.content.Context;

import sdk.device.DeviceInfo;
import sdk.util.DebugUtil;
import sdk.util.StringUtils;

public class AppConfig {

    public static final AppConfig instance = new AppConfig();

    public String appId = "";

    public String appSecret = "";

    public String getServerKey() {
        return serverKey;
    }

    public String serverKey;

    public String getProductId() {
        return productId;
    }

    public String productId;

    public String getChannelId() {
        return channelId;
    }

    public String channelId;

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public String apiBaseUrl = "";


    public String deviceId = "";

    public long cacheTimestamp = -1L;


    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void init(Context context, ConfigBuilder configBuilder) {
        // Emptiness is judged by StringUtils.isEmpty; only then is the id read from the device.
        deviceId = configBuilder.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getDeviceId(context);
        }
        productId = configBuilder.getProductId();
        channelId = configBuilder.getChannelId();
        serverKey = configBuilder.getServerKey();
        apiBaseUrl = configBuilder.getApiBaseUrl();
        if (StringUtils.isEmpty(apiBaseUrl)) {
            apiBaseUrl = "https://apigateway.example/prod/";
        }
        if (!apiBaseUrl.endsWith("/")) {
            apiBaseUrl += "/";
        }

        appId = configBuilder.getAppId();
        appSecret = configBuilder.getAppSecret();

        // Runs after every field is set, so turning on debug logging here cannot disturb the
        // configuration.
        DebugUtil.enableIfFlagged(context);
    }

    public static AppConfig getInstance() {
        return instance;
    }
}
