/*
 * Keeps the user's attribution class (a UseType, a ChannelUseType, campaign and media source) in
 * memory and in the "af_use_info" preferences. updateUserType sorts raw conversion data into one
 * of seven cases in a fixed order. It stores the result only when its channel rank is above the
 * stored one, so updateUserType can raise the class but never lower it. The getters re-read the
 * preferences while the cached value is still unknown or empty.
 */
package app.analytics.attribution;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.device.monitor.LogUtils;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * @Description: 用户管理器
 */
public class AfUserManager {
    public UseType useType;
    public ChannelUseType channelUseType;
    public String mediaSource;
    public String campaign;

    public Context context;

    //region 单例

    public static AfUserManager instance;

    /**
     * -100 matches no code, so a fresh install starts as Type_Unknow and Type_UnknowUser, which
     * has rank -2.
     */
    public AfUserManager(Context context) {
        this.context = context;
        SharedPreferences prefs = AfPrefs.getPrefs(context);
        useType = UseType.fromCode(prefs.getInt("UseType", -100));
        channelUseType = ChannelUseType.fromChannelCode(prefs.getInt("ChannelUseType", -100));
        campaign = prefs.getString("Campaign", null);
        mediaSource = prefs.getString("mediaSource", null);
    }

    /**
     * The first caller's context is kept; the contexts passed in later calls are ignored.
     */
    public static AfUserManager getInstance(Context context) {
        if (instance == null) {
            instance = new AfUserManager(context);
        }

        return instance;
    }

    //endregion

    public UseType getUseType() {
        // Re-read only while unknown, so a value written after construction is picked up; a known
        // value is never read again.
        if (useType == UseType.Type_Unknow) {
            useType = UseType.fromCode(AfPrefs
                    .getInt(context, "UseType", -100));
        }

        return useType;
    }

    public ChannelUseType getChannelUseType() {
        if (channelUseType == ChannelUseType.Type_UnknowUser) {
            channelUseType = ChannelUseType.fromChannelCode(AfPrefs.getInt(context, "ChannelUseType", -100));
        }

        return channelUseType;
    }

    public String getCampaign() {
        if (TextUtils.isEmpty(campaign)) {
            campaign = AfPrefs.getString(context, "Campaign", null);
        }
        return campaign;
    }

    public String getMediaSource() {
        if (TextUtils.isEmpty(mediaSource)) {
            mediaSource = AfPrefs.getString(context, "mediaSource", null);
        }
        return mediaSource;
    }

    /**
     * 更新用户类型
     *
     * @param conversionData AF回调参数
     */
    public boolean updateUserType(Map<String, Object> conversionData) {
        boolean fromChannel = false;
        try {
            // A missing key throws NullPointerException on toString, which is caught and leaves
            // false; only text equal to "true", ignoring case, gives true.
            fromChannel = Boolean.parseBoolean(conversionData.get("from_channel").toString());
        } catch (Exception ignored) {
        }
        Object boundleId = conversionData.get("from_boundleId");
        Object mediaSource = conversionData.get("media_source");
        Object agency = conversionData.get("agency");
        Object isFB = conversionData.get("is_fb");
        Object campaign = conversionData.get("campaign");
        UseType af_useType;
        ChannelUseType af_channelUseType;
        // Branch order settles overlaps. media_source "googleadwords_int" with a non-empty agency
        // skips the second branch and lands in the third as Type_NonAdwordsUser. "Facebook Ads"
        // with no is_fb skips the FB and GA branches and falls through to the bundle-id checks.
        if (!isEmpty(isFB) && "Facebook Ads".equals(mediaSource)) { //Facebook广告买量
            af_useType = UseType.Type_BuyingUser;
            if (!isEmpty(campaign)
                    && Pattern.matches("ry.*_.*", campaign.toString())) {
                af_channelUseType = ChannelUseType.Type_FBUser;
            } else {
                af_channelUseType = ChannelUseType.Type_NonFBUser;
            }
        } else if ("googleadwords_int".equals(mediaSource) && isEmpty(agency)) {//Google买量
            af_useType = UseType.Type_BuyingUser;
            af_channelUseType = ChannelUseType.Type_AdwordsUser;
        } else if (!isEmpty(agency) && (isEmpty(mediaSource) || "googleadwords_int".equals(mediaSource))) {//非Google的代理买量
            af_useType = UseType.Type_BuyingUser;
            af_channelUseType = ChannelUseType.Type_NonAdwordsUser;
        } else if (!isEmpty(mediaSource)
                && !mediaSource.equals("googleadwords_int")
                && !mediaSource.equals("Facebook Ads")) {//ga内置买量
            af_useType = UseType.Type_BuyingUser;
            af_channelUseType = ChannelUseType.Type_GAUser;
        } else if (!fromChannel && !isEmpty(boundleId)) {//非渠道导量
            af_useType = UseType.Type_Quqntity;
            af_channelUseType = ChannelUseType.Type_NonOriginCapUser;
        } else if (fromChannel && !isEmpty(boundleId)) {//渠道导量
            af_useType = UseType.Type_Quqntity;
            af_channelUseType = ChannelUseType.Type_OriginCapUser;
        } else {//渠道自然量
            af_useType = UseType.Type_Quqntity;
            af_channelUseType = ChannelUseType.Type_OriginUser;
        }
        {
            LogUtils.logDebug("AF", "AF回调后用户类型为："
                    + af_useType + ", " + af_channelUseType);
            LogUtils.logDebug("AF", "当前用户类型："
                    + channelUseType
                    + ", af返回用户类型: "
                    + af_channelUseType
            );
        }
        //渠道类型覆盖
        if (af_channelUseType.getRank()
                > channelUseType.getRank()) {
            // Missing values are stored as empty strings, not null, and the getters then treat
            // them as empty and re-read the preferences.
            this.campaign = isEmpty(campaign) ? "" : campaign.toString();
            this.mediaSource = !isEmpty(mediaSource) ? mediaSource.toString() : "";
            this.useType = af_useType;
            this.channelUseType = af_channelUseType;
            LogUtils.logDebug("AF", "用户覆盖：" + channelUseType
                    + ", " + channelUseType);
            SharedPreferences prefs = AfPrefs.getPrefs(context);
            // apply writes asynchronously, but the fields are already updated, so this process
            // sees the new values at once.
            prefs.edit()
                    .putString("Campaign", this.campaign)
                    .putString("mediaSource", this.mediaSource)
                    .putInt("UseType", this.useType.getCode())
                    .putInt("ChannelUseType", this.channelUseType.getChannelCode())
                    .apply();
            return true;
        }

        return false;
    }

    /**
     * Counts null and any object whose toString is empty; text made only of spaces is not empty.
     */
    public static boolean isEmpty(Object object) {
        return object == null || object.toString().isEmpty();
    }
}
