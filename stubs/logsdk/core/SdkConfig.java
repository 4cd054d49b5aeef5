// Stand-in for an outside analytics SDK's config (the SDK is not served): holds what the app sets.
package logsdk.core;

public class SdkConfig {
    public interface Logger {
        void log(String msg, Throwable tr);
    }

    public final String appKey;
    public final String channel;
    public int logLevel;
    public Logger logger;
    public boolean debugEnabled;
    public boolean crashEnabled;
    public boolean eventEnabled;

    public SdkConfig(String appKey, String channel) {
        this.appKey = appKey;
        this.channel = channel;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void setCrashEnabled(boolean enabled) {
        crashEnabled = enabled;
    }

    public void setEventEnabled(boolean enabled) {
        eventEnabled = enabled;
    }
}
