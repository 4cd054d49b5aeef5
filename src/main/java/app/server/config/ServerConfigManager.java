/*
 * Loads the server config once per process and serves its parts to the rest of the app. On first
 * use, ensureLoaded runs load, which parses the shipped asset and then lays the cached copy in
 * files/ over it. Each parse goes through apply, which swaps in only the sections that the JSON
 * carries. sync fetches the config URL, applies the reply and writes it to the cache for the next
 * start. The static getters and initCoreFuncs all go through ensureLoaded, so any of them may
 * trigger the first load.
 */
package app.server.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.core.AppHolder;
import app.device.ads.request.util.AppVersion;
import app.device.monitor.LogUtils;
import app.server.config.ads.AdPosition;
import app.server.config.ads.AdShowPolicy;
import app.server.config.ads.InternalConfig;
import app.server.config.ads.UpdateConfig;
import sdk.util.ThreadUtil;

/**
 * The server config. It starts from the copy shipped in assets (or the last one synced, kept in
 * files/), and syncNow replaces it with the one served at the config URL. A failed sync keeps
 * what is there.
 */
public class ServerConfigManager {
    private static final String TAG = "ServerConfig";
    public static final String ASSET_NAME = "server_config.json";
    /**
     * Same file name as the asset, but read from and written to the app's files directory, so the
     * two never collide.
     */
    private static final String CACHE_NAME = "server_config.json";
    /** A run can point the config URL elsewhere with this system property. */
    public static final String URL_PROPERTY = "server.config.url";

    private static final ServerConfigManager instance = new ServerConfigManager();

    public static ServerConfigManager getInstance() {
        return instance;
    }

    private String configUrl;
    private volatile boolean loaded;
    private volatile boolean synced;
    private int configVersion;
    private InternalConfig internalConfig = new InternalConfig();
    private UpdateConfig updateConfig = new UpdateConfig();
    private ServerConfig.Internal920Bean internal920 = new ServerConfig.Internal920Bean();
    private JSONObject buckets = new JSONObject();

    public static InternalConfig getInternalConfig() {
        return getInstance().ensureLoaded().internalConfig;
    }

    public static UpdateConfig getUpdateConfig() {
        return getInstance().ensureLoaded().updateConfig;
    }

    /**
     * Loads the config, and syncs it once per process if no sync has succeeded yet.
     */
    public static void initCoreFuncs() {
        ServerConfigManager manager = getInstance().ensureLoaded();
        if (!manager.synced) {
            manager.syncNow();
        }
    }

    ServerConfig.Internal920Bean getInternal920() {
        return ensureLoaded().internal920;
    }

    public AdShowPolicy getBucket(AdPosition position) {
        // Returns null when the key is absent or is not a JSON object; each call builds a new
        // AdShowPolicy, so changing one has no effect on the stored config.
        JSONObject json = ensureLoaded().buckets.optJSONObject(position.key);
        return json == null ? null : AdShowPolicy.fromJson(json);
    }

    public int getConfigVersion() {
        return ensureLoaded().configVersion;
    }

    public synchronized void setConfigUrl(String url) {
        configUrl = url;
    }

    public synchronized String getConfigUrl() {
        // The system property wins over any URL set in code or read from the asset; an empty
        // property counts as unset.
        String property = System.getProperty(URL_PROPERTY);
        if (property != null && !property.isEmpty()) {
            return property;
        }
        return configUrl == null ? "" : configUrl;
    }

    /** Fetches the served config in the background. */
    public void syncNow() {
        ThreadUtil.runInBackground(this::sync);
    }

    /**
     * Fetches and applies the served config; false (and the config unchanged) when it cannot.
     */
    public boolean sync() {
        // Loads first, so that a reply applied here is not later overwritten when load lays the
        // shipped and cached copies over it.
        ensureLoaded();
        String url = getConfigUrl();
        if (url.isEmpty()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 s, so a server that never answers holds the calling thread for at
            // least that long before sync returns false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.logDebug(TAG, "sync failed: HTTP " + connection.getResponseCode());
                return false;
            }
            String text = read(connection.getInputStream());
            // Parsing happens before apply, so malformed text throws here and both the current
            // config and the cache stay as they are.
            apply(new JSONObject(text));
            // Cached only after apply succeeded, so the file always holds text that parsed; the
            // next start lays it over the shipped asset.
            saveCache(text);
            synced = true;
            LogUtils.logDebug(TAG, "synced config version " + configVersion);
            return true;
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "sync failed, keeping the current config: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private ServerConfigManager ensureLoaded() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    // load returns false when there is no Context yet, so loaded stays false and
                    // the next call tries again; until then callers get the default objects.
                    loaded = load();
                }
            }
        }
        return this;
    }

    /** False while there is no application yet; the next call tries again. */
    private boolean load() {
        Context context = context();
        if (context == null) {
            return false;
        }
        try {
            String shipped = read(context.getAssets().open(ASSET_NAME));
            JSONObject json = new JSONObject(shipped);
            // A URL given through setConfigUrl before the first load is kept; otherwise the
            // asset's "configUrl" fills it, or an empty string when that key is absent.
            if (configUrl == null) {
                configUrl = json.optString("configUrl", "");
            }
            apply(json);
        } catch (Exception e) {
            LogUtils.logError(TAG, "no shipped config: " + e);
        }
        // Applied after the asset, so each section present in the last synced config replaces the
        // shipped one; a cache with only "update", for example, leaves the shipped "internal" in
        // place.
        File cache = new File(context.getFilesDir(), CACHE_NAME);
        if (cache.exists()) {
            try (InputStream in = new java.io.FileInputStream(cache)) {
                apply(new JSONObject(read(in)));
            } catch (Exception e) {
                LogUtils.logError(TAG, "cached config unreadable: " + e);
            }
        }
        return true;
    }

    private synchronized void apply(JSONObject json) {
        Context context = context();
        // JSON without "version" keeps the number: shipped 3, then a cache without the key, still
        // gives 3.
        configVersion = json.optInt("version", configVersion);
        JSONObject internal = json.optJSONObject("internal");
        if (internal != null) {
            internalConfig = InternalConfig.fromJson(internal);
        }
        JSONObject update = json.optJSONObject("update");
        if (update != null) {
            updateConfig = UpdateConfig.fromJson(context, update, AppVersion.getVersionCode(context));
        }
        JSONObject bean = json.optJSONObject("internal920");
        if (bean != null) {
            internal920 = ServerConfig.Internal920Bean.fromJson(bean);
        }
        JSONObject bucketJson = json.optJSONObject("buckets");
        if (bucketJson != null) {
            // Replaced as a whole, not merged: a new "buckets" that lacks screen_lock drops that
            // position's policy.
            buckets = bucketJson;
        }
    }

    private void saveCache(String text) {
        Context context = context();
        if (context == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CACHE_NAME))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtils.logError(TAG, "config not cached: " + e);
        }
    }

    private static Context context() {
        try {
            return AppHolder.getApplication();
        } catch (Exception e) {
            return null;
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes only after all bytes are read, so a multi-byte UTF-8 character split across
            // two 4096-byte reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
