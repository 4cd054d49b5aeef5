/*
 * Handles one ad slot request. startRequest builds the config path and hands it to
 * AdsRequestLoader, which calls back onSuccess with a request type and source list, or onFail with
 * a code. Type 0 tries sources in order and moves to the next one after each failure. Type 1 tries
 * a single random source. The first successful load, or the last failure, goes to
 * config.params.sink, and each stage is tracked as a Protocol105Bean event. The static helpers
 * prefetch config files on a background thread.
 */
package app.ads.request;

import android.text.TextUtils;

import app.device.ads.request.config.RequestConfig;
import app.device.ads.request.data.AdData;
import app.device.ads.request.data.AdInfo;
import app.device.ads.request.data.SdkAdSourceInfo;
import app.device.ads.request.load.AdLoadCallback;
import app.device.ads.request.load.AdRequester;
import app.device.monitor.LogUtils;
import oss.download.OssDownloader;
import app.stats.StatisticsManager;
import app.stats.bean.Protocol105Bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdsRequestHelper implements AdsRequestLoader.AdsRequestListener {
    public AdsRequestLoader loader;
    public RequestConfig config;

    /**
     * Read from AdsInitHelper when the helper is created, so init must run before that.
     */
    public int requestVersion = AdsInitHelper.versionCode;

    public AdsRequestHelper(RequestConfig config) {
        this.config = config;
        // The loader keeps this helper as its listener, so its results arrive in onFail and
        // onSuccess below.
        loader = new AdsRequestLoader(config.params.level, config.params.adSlot, this);
    }

    @Override
    public void onFail(int code) {
        try {
            config.params.sink.onFail(code);
            reportEvent("request_ads_exception", config.params.adSlot + "_" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int type, List<AdInfo> infos) {
        try {
            reportEvent("start_request_sdk_ads", config.params.adSlot + "_" + type);
            //循环请求
            if (type == 0) {
                requestAd(0, infos);
                //随机一个
            } else if (type == 1) {
                double rd = Math.random();
                // Math.random is in [0,1), so position is in 0..size-1, e.g. size 3 and rd 0.9
                // give 2. An empty list throws; the exception is caught and the request fails.
                int position = (int) (rd * infos.size());
                List<AdInfo> infoList = new ArrayList<>();
                infoList.add(infos.get(position));
                requestAd(0, infoList);
            } else {
                onFail(-100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An empty AdsInfo list fails the request, so its loader slot is freed.
            onFail(-100);
        }
    }

    public final void requestAd(int index, List<AdInfo> infos) {
        // The requester's adInfo is set before each request, so it holds the source now being
        // tried.
        AdInfo info = infos.get(index);
        config.params.requester.adInfo = info;
        config.params.requester.request(new AdRequester.Task(new AdLoadCallback() {
            @Override
            public void onFail(int code) {
                LogUtils.logDebug("AdsRequestHelper", "onFail： " + "虚拟ID：" + info.virtualId + ", 真实ID: " + info.getRealId() + ", 异常信息： " + code + "， " + code);
                // 失败后依次尝试下一个广告源
                int nextAdIndex = index + 1;
                // With three sources, a failure at index 0 tries 1, then 2. A failure at the last
                // index, or at once for type 1's single source, sends that source's virtualId to
                // the sink.
                if (infos.size() > nextAdIndex) {
                    tryRequestAt(AdsRequestHelper.this, nextAdIndex, infos);
                    reportEvent("sdk_ads_exception_cache", config.params.adSlot + "_" + code);
                } else {
                    config.params.sink.onFail(info.virtualId);
                }
            }

            @Override
            public void onLoaded(SdkAdSourceInfo mInfo) {
                AdData data = new AdData();
                data.info = info;
                data.setSourceInfo(mInfo);
                // The first source that loads ends the chain and is sent with its SDK info.
                config.params.sink.onSuccess(true, data);
            }
        }));
    }

    public static RequestConfig getConfig(AdsRequestHelper adsRequestHelper) {
        return adsRequestHelper.config;
    }

    public static void tryRequestAt(AdsRequestHelper adsRequestHelper, int index, List<AdInfo> infos) {
        adsRequestHelper.requestAd(index, infos);
    }

    /**
     * Returns as soon as the thread starts, so the class lock covers only starting the thread, not
     * the downloads.
     */
    public static synchronized void cacheAdsFiles(String outerVersion, List<String> mResponseList) {
        new Thread(() -> {
            try {
                // A failure on one name is logged and the loop goes on to the next.
                List<String> responseList = sortIdsDescending(mResponseList);
                for (String name : responseList) {
                    try {
                        String path = "Ads/" + AdsInitHelper.appId + "/" + name;
                        if (!TextUtils.isEmpty(outerVersion)) {
                            path = outerVersion + "/" + path;
                        }
                        LogUtils.logDebug("OSS_Config", "start cache: " + path);
                        String response = OssDownloader.fetchContent(path);
                        LogUtils.logDebug("OSS_Config", "cache success: " + !TextUtils.isEmpty(response));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logDebug("OSS_Config", "cache Exception: " + e.getMessage());
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }).start();
    }

    public static List<String> sortIdsDescending(List<String> ids) {
        // Copying and sorting run under the list's lock, on a new list, so the caller's list keeps
        // its order.
        synchronized (ids) {
            List<String> nameList = new ArrayList<>();
            for (String name : ids) {
                nameList.add(name);
            }
            try {
                Collections.sort(nameList, (o1, o2) -> {
                    try {
                        // Numeric names sort high to low, e.g. "2", "10", "5" gives "10", "5",
                        // "2". If either name is not a number, the pair is ordered by descending
                        // hash code.
                        return Integer.parseInt(o2) - Integer.parseInt(o1);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return o2.hashCode() - o1.hashCode();
                    }
                });
            } catch (Exception e) {
                // If the sort throws, the copy is returned in whatever order it was left.
                e.printStackTrace();
            }
            return nameList;
        }
    }

    /**
     * Tracking exceptions are caught here, so they do not reach the request flow.
     */
    public static void reportEvent(String tab, String position) {
        try {
            Protocol105Bean bean = new Protocol105Bean();
            bean.setTab(tab);
            bean.setPosition(position);
            StatisticsManager.track(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startRequest(String version) {
        reportEvent("start_request_ads", config.params.adSlot + "");
        // Slot 7, appId "x" and version "v2" give "v2/Ads/x/7". An empty version gives "Ads/x/7".
        String path = "Ads/" + AdsInitHelper.appId + "/" + config.params.adSlot;
        if (!TextUtils.isEmpty(version)) {
            path = version + "/" + path;
        }
        LogUtils.logDebug("AdsRequestHelper", "=========request " + config.params.adSlot + ", " + path + "==========>");
        loader.startLoad(path);
    }
}
