/*
 * Buffers tracked events in EventStore and ships them in batches. Every init call sets up
 * AppConfig and CommonParams, but only the first loads the store and starts the self-reposting
 * send task. send does nothing before that first init. Each send takes the pending batch on a
 * background thread and posts it through post. The batch is removed only when post reports
 * success, and the sending flag keeps sends from overlapping.
 */
package lightlog;

import android.content.Context;

import com.base.log.comman.Event;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.ads.LogInit;
import sdk.config.AppConfig;
import sdk.config.ConfigBuilder;
import sdk.event.EventStore;
import sdk.monitor.MonitorHolder;
import sdk.params.CommonParams;
import sdk.util.GzipUtil;
import sdk.util.Logger;
import sdk.util.ThreadUtil;

/**
 * The app's event log: events are kept in EventStore (tb_event once init has loaded it) together
 * with the common parameters; pause and resume drive the foreground session monitor. The store's
 * pending batch is posted to the log URL every 20 s and on pause and resume.
 */
public class LightLogClient {

    /**
     * Set only after the store has loaded; send checks it, so nothing is posted from an unloaded
     * store.
     */
    private static volatile boolean initialized;

    private static final long SEND_INTERVAL = 20000;

    private static final AtomicBoolean sending = new AtomicBoolean();

    /**
     * Sends and then reposts itself, so the loop repeats every 20 s from the first init on.
     */
    private static final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            send();
            ThreadUtil.postDelayed(this, SEND_INTERVAL);
        }
    };

    public static void init(Context context, String appChannel, String userId, String appId,
                            String channel, String baseUrl, String path,
                            LogInit.FinishListener listener) {
        Context app = context.getApplicationContext();
        ConfigBuilder builder = ConfigBuilder.create(appId, appChannel).setChannelId(channel);
        // Example: base b and path p give b/p; a null base leaves the URL null whatever the path
        // is.
        builder.apiBaseUrl = baseUrl == null ? null : baseUrl + "/" + path;
        AppConfig.getInstance().init(app, builder);
        CommonParams.getInstance().fillCommonParams(app, appId);
        // Later init calls refresh the config and common params but neither reload the store nor
        // start a second send loop.
        if (!initialized) {
            EventStore.getInstance().load(app);
            initialized = true;
            ThreadUtil.postDelayed(sendTask, SEND_INTERVAL);
        }
        Logger.debug("LightLog init appId=" + appId + " channel=" + channel);
        if (listener != null) {
            // The listener runs synchronously, before init returns.
            listener.onFinish();
        }
    }

    public static void track(String event, Map<String, String> params) {
        // Each event carries the common parameters as getParams returns them at the moment track
        // is called.
        EventStore.getInstance().add(new Event(event, params, CommonParams.getInstance().getParams()));
    }

    /** The app left the foreground (an activity paused). */
    public static void pause() {
        MonitorHolder.getMonitor().start();
        send();
    }

    public static void resume() {
        MonitorHolder.getMonitor().onResume();
        send();
    }

    /**
     * Posts the store's pending batch, gzipped, in the background; the sent events leave the store
     * only on a 2xx answer, so a failed batch goes on a later try. One send runs at a time.
     */
    public static void send() {
        // A send asked for while another is running is dropped, not queued. The next timer tick or
        // pause or resume picks those events up.
        if (!initialized || !sending.compareAndSet(false, true)) {
            return;
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Event> batch = EventStore.getInstance().getPendingEvents();
                    if (!batch.isEmpty() && post(batch)) {
                        EventStore.getInstance().removeAll(batch);
                    }
                } finally {
                    // The flag is reset in finally, so an exception from the store cannot block
                    // every later send.
                    sending.set(false);
                }
            }
        });
    }

    private static boolean post(List<Event> batch) {
        JSONArray body = new JSONArray();
        for (Event event : batch) {
            // The body is a JSON array of each event's content, in batch order.
            body.put(event.getContent());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConfig.getInstance().getApiBaseUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Encoding", "gzip");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GzipUtil.compress(body.toString()));
            }
            int code = connection.getResponseCode();
            Logger.debug("LightLog sent " + batch.size() + " events: HTTP " + code);
            // Example: a 204 answer counts as sent, while a 500 or any exception leaves the batch
            // in the store.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Logger.debug("LightLog send failed, kept for the next try: " + e);
            return false;
        } finally {
            if (connection != null) {
                // Runs on every path, including failures.
                connection.disconnect();
            }
        }
    }
}
