// Stand-in for an outside analytics SDK (not served): it keeps the events it is given in memory
// and sends nothing.
package logsdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsSdk {
    private static SdkConfig config;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        if (config.logger != null && config.debugEnabled) {
            config.logger.log("init appKey=" + config.appKey + " channel=" + config.channel, null);
        }
    }

    public static void trackEvent(String event) {
        if (config != null && !config.eventEnabled) {
            return;
        }
        events.add(event);
        if (config != null && config.logger != null && config.debugEnabled) {
            config.logger.log("event " + event, null);
        }
    }

    public static SdkConfig getConfig() {
        return config;
    }

    public static List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
