// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api;

import android.content.Context;

public class TTMediationAdSdk {
    public static void initialize(Context context, TTAdConfig config) {
    }

    public static void setUserInfoForSegment(UserInfoForSegment info) {
    }
}
