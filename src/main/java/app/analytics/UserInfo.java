/*
 * Static read-outs of the attribution stored by AfUserManager, each going through the shared
 * instance built from AppHolder.application.
 */
package app.analytics;

import app.core.AppHolder;
import app.analytics.attribution.AfUserManager;
import app.analytics.attribution.UseType;

public final class UserInfo {

    /**
     * A missing campaign or media source comes back as the literal text "null", never as a null
     * reference, so callers can concatenate it directly.
     */
    public static String getCampaign() {
        String campaign = AfUserManager.getInstance(AppHolder.application).getCampaign();
        if (campaign == null) campaign = "null";
        return campaign;
    }

    public static String getMediaSource() {
        String mediaSource = AfUserManager.getInstance(AppHolder.application).getMediaSource();
        if (mediaSource == null) mediaSource = "null";
        return mediaSource;
    }

    public static int getChannelUseType() {
        return AfUserManager.getInstance(AppHolder.application).getChannelUseType().getChannelCode();
    }


    /**
     * True only for Type_BuyingUser; an unknown type counts as false.
     */
    public static boolean isBuyingUser() {
        return AfUserManager.getInstance(AppHolder.application).getUseType()==UseType.Type_BuyingUser;
    }
}
