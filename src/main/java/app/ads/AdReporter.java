/*
 * Sends ad lifecycle events down two reporting paths. report first calls buildAndReport, which
 * joins position, ad id, source, type and a value into one "||" key and sends it to Analytics and
 * BuyChannelTracker. report then reads ids from the AdCall and forwards the four known event names
 * to EventReporter.
 */
package app.ads;

import android.text.TextUtils;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.logic.tools.bean.AdCall;

import app.ads.model.AdSource;
import app.ads.model.AdType;
import app.analytics.BuyChannelTracker;
import app.analytics.EventReporter;
import app.device.monitor.AppUtils;
import app.device.monitor.LogUtils;
import app.device.monitor.TimeFormatUtils;
import app.umeng.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AdReporter {

    /**
     * 上报广告事件，并按事件名转发到对应的统计接口
     *
     * @param eventName 事件名：ad_click、ad_show、ad_complete、ad_load
     * @param adCall    AdCall广告对象
     */
    public static void report(String eventName, final AdCall adCall) {
        // Runs before anything else, so every event name, even one not matched below, is logged
        // with the value "success".
        buildAndReport(eventName, adCall, "success");

        // These defaults stay when the AdCall has no response or position: UnKnown source and
        // type, empty ids, position 0.
        AdSource adSource = AdSource.UnKnown;
        AdType adType = AdType.UnKnown;
        String buyId = "";
        String mediationBuyId = "";
        String crid = "";

        int positionId = 0;
        if (adCall.getAdPosition() != null) {
            positionId = adCall.getAdPosition().getPositionId();
        }
        if (adCall.getAdResponse() != null) {
            adSource = adCall.getAdResponse().getAdSource();
            adType = adCall.getAdResponse().getAdType();
            buyId = adCall.getAdResponse().getAdId();
            // crid is the response object's hash code as decimal text, not a field read from the
            // response.
            crid = adCall.getAdResponse().hashCode() + "";

            // For mediated ads the response's ad id moves to mediationBuyId. buyId becomes the
            // network rit id when the ad bean is a TTLoadBase or TTNativeAd, and keeps the
            // response's ad id for any other bean or if reading it throws.
            if (adSource == AdSource.Mediation) {
                mediationBuyId = adCall.getAdResponse().getAdId();
                try {
                    Object adBean = adCall.getAdResponse().getAdBean();
                    if (TTLoadBase.class.isInstance(adBean)) {
                        buyId = ((TTLoadBase) adBean).getAdNetworkRitId();
                    } else if (TTNativeAd.class.isInstance(adBean)) {
                        buyId = ((TTNativeAd) adBean).getAdNetworkRitId();
                    }
                } catch (Exception e) {
                    LogUtils.logDebug("SupereraAnalysisSDK", e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }

        }


        // Click and show carry all six fields, complete and load carry only type and position.
        if (eventName.equals("ad_click")) {
            EventReporter.trackMopubClick(adType.getValue(), String.valueOf(positionId), adSource.name(), buyId, mediationBuyId, crid);
        } else if (eventName.equals("ad_show")) {
            EventReporter.trackMopubStartPlayAd(adType.getValue(), String.valueOf(positionId), adSource.name(), buyId, mediationBuyId, crid);
        } else if (eventName.equals("ad_complete")) {
            EventReporter.trackMopubAdFilled(adType.getValue(), String.valueOf(positionId));
        } else if (eventName.equals("ad_load")) {
            EventReporter.trackMopubWantPlayAd(adType.getValue(), String.valueOf(positionId));
        }
    }

    /**
     * 上报广告相关信息
     *
     * @param event  事件名
     * @param adCall AdCall广告对象
     * @param value  上报的value
     */
    public static void buildAndReport(String event, final AdCall adCall, String value) {

        // A position named "home" with id 3 and no response gives
        // "home||3||null||null||null||success".
        StringBuffer keyValueStr = new StringBuffer();
        keyValueStr.append(adCall.getAdPosition().getPositionName());
        keyValueStr.append("||");
        keyValueStr.append(adCall.getAdPosition().getPositionId());
        keyValueStr.append("||");
        //实际拉取到的广告adslotid
        try {
            // A null response makes each of these three getter blocks throw, and the catch writes
            // "null||" so the key keeps the same field count.
            keyValueStr.append(adCall.getAdResponse().getAdId());
            keyValueStr.append("||");
        } catch (Exception e) {
            keyValueStr.append("null");
            keyValueStr.append("||");
        }

        //adsource
        try {
            keyValueStr.append(adCall.getAdResponse().getAdSource());
            keyValueStr.append("||");
        } catch (Exception e) {
            keyValueStr.append("null");
            keyValueStr.append("||");
        }

        //adType
        try {
            keyValueStr.append(adCall.getAdResponse().getAdType());
            keyValueStr.append("||");
        } catch (Exception e) {
            keyValueStr.append("null");
            keyValueStr.append("||");
        }


        if (!TextUtils.isEmpty(value)) {
            keyValueStr.append(value);
        }

        String key = keyValueStr.toString();
        BuyChannelTracker tracker = BuyChannelTracker.INSTANCE;
        String eventSuffix = "_organic";
        if (tracker.isBuyer()) {
            eventSuffix = "_buy";
        }
        //区分新老用户的上报
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        // Each call sends two names to both sinks, e.g. "ad_show_new" and "ad_show_new_buy" for a
        // new buyer, or "ad_show" and "ad_show_organic" for an old organic user.
        if (TimeFormatUtils.isNewUser(AppUtils.getInstallTime())) {
            Analytics.reportEvent(event + "_new", key);
            tracker.logEvent(event + "_new", params);
            //区分渠道上报
            Analytics.reportEvent(event + "_new" + eventSuffix, key);
            tracker.logEvent(event + "_new" + eventSuffix, params);
        } else {
            Analytics.reportEvent(event, key);
            tracker.logEvent(event, params);
            //区分渠道上报
            Analytics.reportEvent(event + eventSuffix, key);
            tracker.logEvent(event + eventSuffix, params);
        }
    }

}
