/*
 * Small helpers for running work on Android threads, built around a Handler bound to the main
 * Looper when the class loads.
 */
package sdk.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {

    public static Handler mainHandler;

    public static Thread mainThread;

    static {
        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
    }

    public static boolean isMainThread() {
        return mainThread == Thread.currentThread();
    }

    /**
     * Cancels only runnables posted through mainHandler, such as those from postDelayed.
     */
    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    /**
     * The calling thread must have a prepared Looper, since Looper.myLooper() returns null
     * otherwise.
     */
    public static void postToCurrentLooper(Runnable r) {
        Handler handler = new Handler(Looper.myLooper());
        handler.post(r);
    }

    public static void runInBackground(Runnable r) {
        // Starts a new thread on each call; no pool is reused.
        new Thread(r).start();
    }

    /**
     * timeout is in milliseconds.
     */
    public static void postDelayed(Runnable runnable, long timeout) {
        mainHandler.postDelayed(runnable, timeout);
    }
}
