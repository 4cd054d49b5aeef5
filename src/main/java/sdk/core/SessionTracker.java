/*
 * One shared instance whose synchronized methods keep the start time, count and duration
 * consistent across threads. A sessionStart of 0 means no session is open.
 */
package sdk.core;

import sdk.util.Logger;

/**
 * Counts foreground sessions and measures the last one.
 */
public class SessionTracker {
    private static final SessionTracker instance = new SessionTracker();

    private long sessionStart;
    private long lastDuration;
    private int sessionCount;

    public static SessionTracker getInstance() {
        return instance;
    }

    public synchronized void onSessionStart() {
        sessionStart = System.currentTimeMillis();
        sessionCount++;
        Logger.debug("session " + sessionCount + " start");
    }

    public synchronized void onSessionEnd() {
        // An end with no open session is ignored, so a second end cannot overwrite the last
        // duration.
        if (sessionStart == 0L) {
            return;
        }
        // Example: a start at 1000 ms and an end at 4000 ms give a lastDuration of 3000.
        lastDuration = System.currentTimeMillis() - sessionStart;
        sessionStart = 0L;
        Logger.debug("session " + sessionCount + " end, " + lastDuration + " ms");
    }

    public synchronized int getSessionCount() {
        return sessionCount;
    }

    public synchronized long getLastDuration() {
        return lastDuration;
    }
}
