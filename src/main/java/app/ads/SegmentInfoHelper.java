/*
 * Builds the user segment for the mediation ad SDK from attribution data, or defers it until the
 * buyer channel is known.
 */
package app.ads;

import android.text.TextUtils;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.UserInfoForSegment;

import app.core.AppHolder;
import app.analytics.BuyChannelTracker;
import app.analytics.EventReporter;
import app.analytics.UserInfo;
import app.analytics.attribution.AfUserManager;
import app.analytics.attribution.UseType;

import java.util.HashMap;
import java.util.Map;

public class SegmentInfoHelper {

    public static UserInfoForSegment buildSegment() {
        UserInfoForSegment userInfoForSegment = new UserInfoForSegment();
        String media = UserInfo.getMediaSource();
        String campaign = UserInfo.getCampaign();
        Map<String, String> customInfos = new HashMap<>();
        // An empty media source or campaign becomes "original", and the map values are copied into
        // channel, sub-channel and value group, so those fields match the custom infos.
        customInfos.put("channel", TextUtils.isEmpty(media) ? "original" : media);
        customInfos.put("campaign", TextUtils.isEmpty(campaign) ? "original" : campaign);
        customInfos.put("apk_channel", BuyChannelTracker.INSTANCE.getBuyerChannel());
        userInfoForSegment.setChannel(customInfos.get("channel"));
        userInfoForSegment.setSubChannel(customInfos.get("campaign"));
        userInfoForSegment.setUserValueGroup(customInfos.get("apk_channel"));
        userInfoForSegment.setUserId(EventReporter.getPuid());
        userInfoForSegment.setCustomInfos(customInfos);
        return userInfoForSegment;
    }

    public static UserInfoForSegment getSegment() {
        // 用户类型未知时，等渠道信息就绪后再设置分组信息
        if (AfUserManager.getInstance(AppHolder.getApplication()).getUseType() == UseType.Type_Unknow) {
            BuyChannelTracker.INSTANCE.addListener(() -> {
                TTMediationAdSdk.setUserInfoForSegment(buildSegment());
            });
            return null;
        } else {
            return buildSegment();
        }
    }
}
