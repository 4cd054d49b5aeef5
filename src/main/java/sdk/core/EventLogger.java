/*
 * Forwards straight to LightLogClient.track, so these events get the common parameters and the
 * same batching.
 */
package sdk.core;

import java.util.Map;

import lightlog.LightLogClient;

/**
 * The log SDK's own events (session start and end); they go to the same store as the app's.
 */
public class EventLogger {

    public static void logEvent(String name, Map<String, String> params) {
        LightLogClient.track(name, params);
    }
}
