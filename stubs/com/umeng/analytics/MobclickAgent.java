// Stand-in for Umeng's analytics agent (the served jar cannot load under Robolectric, see
// UMConfigure): events and errors are kept in memory as (event, label) pairs and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static final List<String[]> events = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> errors = Collections.synchronizedList(new ArrayList<>());
    public static volatile PageMode pageMode = PageMode.AUTO;
    public static volatile boolean catchUncaughtExceptions;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    /**
     * This only records the flag; Umeng's agent installs a crash handler when it is enabled.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(new String[]{eventId, null});
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(new String[]{eventId, label});
    }

    public static void reportError(Context context, String error) {
        errors.add(error);
    }

    /**
     * Only the throwable's toString, its class name and message, is kept; there is no stack trace,
     * which Umeng reports.
     */
    public static void reportError(Context context, Throwable error) {
        errors.add(String.valueOf(error));
    }
}
