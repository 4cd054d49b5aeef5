/*
 * Turns pause and resume timing into game_start and game_end events. start records the time and
 * schedules a main-thread task that, after timeout (600 ms), logs game_end and ends the
 * SessionTracker session. onResume cancels that task. Only if at least timeout ms have passed
 * since start does it log game_start and begin a new session, so a return 400 ms after start
 * produces neither event.
 */
package sdk.monitor;

import sdk.core.EventLogger;
import sdk.core.SessionTracker;
import sdk.util.Logger;
import sdk.util.ThreadUtil;

public class ForegroundMonitor {

    public Runnable checkTask = null;

    public long startTime = 0L;

    public int timeout = 600;

    public AppStateListener listener;

    public interface AppStateListener {
        void onAppStart();

        void onAppEnd();
    }

    public ForegroundMonitor() {
        listener = new AppStateListener() {
            @Override
            public void onAppStart() {
                Logger.debug("XXLOG: onAppStart");
                EventLogger.logEvent("game_start", null);
                SessionTracker.getInstance().onSessionStart();
            }

            @Override
            public void onAppEnd() {
                Logger.debug("XXLOG: onAppEnd");
                EventLogger.logEvent("game_end", null);
                SessionTracker.getInstance().onSessionEnd();
            }
        };
    }

    public void start() {
        startTime = System.currentTimeMillis();
        checkTask = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAppEnd();
                }
            }
        };
        ThreadUtil.postDelayed(checkTask, timeout);
    }


    public void onResume() {
        if (checkTask != null) {
            ThreadUtil.removeCallbacks(checkTask);
        }

        // Before any start call startTime is 0, so the interval is the whole clock value and
        // onAppStart fires.
        long interval = System.currentTimeMillis() - startTime;
        if (interval < timeout) {
            return;
        }

        if (listener != null) {
            listener.onAppStart();
        }

    }
}
