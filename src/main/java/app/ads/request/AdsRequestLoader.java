/*
 * Loads and parses one slot's ad config on a background thread and reports the result to its
 * listener. A non-empty download goes to onSuccess. Anything else goes to onError, which tries the
 * bundled asset before failing. parseAds picks the first JSON entry whose Filter passes the
 * version, install-day and upgrade checks, and returns its AdsRequestType with its AdsInfo list.
 */
package app.ads.request;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.device.ads.request.data.AdInfo;
import app.core.AppHolder;
import app.device.monitor.LogUtils;
import oss.download.OssDownloader;
import oss.download.OssRuleChecker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsRequestLoader implements OssDownloader.DownloadCallback {
    public int level;
    public int adSlot;
    public Thread thread;
    public AdsRequestListener listener;

    public interface AdsRequestListener {
        void onFail(int code);

        void onSuccess(int type, List<AdInfo> list);
    }

    public AdsRequestLoader(int level, int adSlot, AdsRequestListener listener) {
        this.level = level;
        this.adSlot = adSlot;
        this.listener = listener;
    }

    private void fetchAds(String path) {
        try {
            String content = OssDownloader.fetchContent(path);
            if (!TextUtils.isEmpty(content)) {
                onSuccess(content);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on an empty response or a fetch exception, both reported as -100.
        onError(-100);
    }

    // 远程配置失败时回退到 assets 中的默认配置
    @Override
    public void onError(int error) {
        try {
            // A parsed asset is reported through listener.onSuccess like remote data. A missing or
            // unparsable asset passes the original error code to onFail.
            InputStream is = AppHolder.getApplication().getAssets().open("default/" + adSlot);
            String data = OssDownloader.readStream(is, "UTF-8");
            Pair<Integer, List<AdInfo>> result = parseAds(data);
            if (result != null) {
                listener.onSuccess(result.first, result.second);
                AdsRequestHelper.reportEvent("request_local_ads_parse_success", adSlot + "");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            listener.onFail(error);
            AdsRequestHelper.reportEvent("request_local_ads_parse_fail", adSlot + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onException(Exception e) {
        // A download exception takes the same asset fallback, with code -300.
        onError(-300);
    }

    @Override
    public void onSuccess(String response) {
        try {
            AdsRequestHelper.reportEvent("request_ads_success", adSlot + "");
            Pair<Integer, List<AdInfo>> result = parseAds(response);
            if (result != null) {
                listener.onSuccess(result.first, result.second);
                AdsRequestHelper.reportEvent("request_ads_parse_success", adSlot + "");
            } else {
                // A config that downloads but has no usable entry still gets the asset fallback.
                // onError calls the listener before the parse-fail event is tracked.
                onError(-100);
                AdsRequestHelper.reportEvent("request_ads_parse_fail", adSlot + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 取第一个满足过滤条件的配置项
    public final Pair<Integer, List<AdInfo>> parseAds(String response) {
        try {
            // An array element that is not an object yields a null here, the next call throws, and
            // the whole parse returns null.
            JSONArray array = new JSONArray(response);
            JSONArray adsInfo = null;
            int type = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                JSONObject filter = object.optJSONObject("Filter");
                LogUtils.logDebug("AdsRequestHelper", "=========Start " + object + "==========>");

                // Only the first entry that passes all three checks is used. level is raised by
                // one for the install-day check, so level 0 is checked as 1. The check also reads
                // AdsInitHelper.config, so init must have run.
                if (OssRuleChecker.checkVersionRange(AdsInitHelper.versionCode, filter)
                        && OssRuleChecker.checkInstallDays(level + 1, filter)
                        && OssRuleChecker.checkUpgradeUser(AdsInitHelper.config.upgradeUser, filter)) {
                    adsInfo = object.optJSONArray("AdsInfo");
                    // A missing AdsRequestType reads as 0, which AdsRequestHelper treats as trying
                    // the sources in order.
                    type = object.optInt("AdsRequestType");
                    Log.d("AdsRequestHelper", "获取到数据： " + adsInfo);
                    break;
                }
                LogUtils.logDebug("AdsRequestHelper", "=========End==========>");
            }
            // No matching entry, or one without an AdsInfo array, gives null. An empty array gives
            // an empty list.
            if (adsInfo != null) {
                List<AdInfo> infos = new ArrayList<>();
                for (int i = 0; i < adsInfo.length(); i++) {
                    JSONObject object = adsInfo.optJSONObject(i);
                    AdInfo info = AdInfo.fromJson(adSlot, object);
                    infos.add(info);
                }
                return new Pair<Integer, List<AdInfo>>(type, infos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startLoad(String version) {
        // Each call starts a new thread and replaces the stored one. Listener callbacks run on
        // that thread, not on the main thread.
        thread = new Thread(() -> fetchAds(version));
        thread.start();
    }
}
