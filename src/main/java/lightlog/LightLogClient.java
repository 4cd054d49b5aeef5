package lightlog;

import android.content.Context;

import com.base.log.comman.Event;

import java.util.Map;

import sdk.ads.NativeExpressAdController;
import sdk.config.AppConfig;
import sdk.config.ConfigBuilder;
import sdk.event.EventStore;
import sdk.monitor.MonitorHolder;
import sdk.params.CommonParams;
import sdk.util.Logger;

/**
 * The app's event log: events are kept in EventStore (tb_event once init has loaded it) together
 * with the common parameters; pause and resume drive the foreground session monitor.
 */
public class LightLogClient {

    private static volatile boolean initialized;

    public static void init(Context context, String appChannel, String userId, String appId,
                            String channel, String baseUrl, String path,
                            NativeExpressAdController.NativeExpressEventListener listener) {
        Context app = context.getApplicationContext();
        ConfigBuilder builder = ConfigBuilder.create(appId, appChannel).setChannelId(channel);
        builder.apiBaseUrl = baseUrl == null ? null : baseUrl + "/" + path;
        AppConfig.getInstance().init(app, builder);
        CommonParams.getInstance().fillCommonParams(app, appId);
        if (!initialized) {
            EventStore.getInstance().load(app);
            initialized = true;
        }
        Logger.debug("LightLog init appId=" + appId + " channel=" + channel);
        if (listener != null) {
            listener.onFinish();
        }
    }

    public static void track(String event, Map<String, String> params) {
        EventStore.getInstance().add(new Event(event, params, CommonParams.getInstance().getParams()));
    }

    /** The app left the foreground (an activity paused). */
    public static void pause() {
        MonitorHolder.getMonitor().start();
    }

    public static void resume() {
        MonitorHolder.getMonitor().onResume();
    }
}
