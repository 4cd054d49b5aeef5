// Stand-in for the Umeng common SDK. The served jar (com.umeng.umsdk:common) is converted from dex
// and its classes carry no stack map frames, so the JVM under Robolectric refuses to load them
// (VerifyError). This keeps the init state locally and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static volatile boolean preInited;
    public static volatile boolean inited;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile boolean logEnabled;
    public static volatile boolean processEvent;
    public static volatile boolean encryptEnabled;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        preInited = true;
    }

    /**
     * deviceType and pushSecret are ignored, and nothing starts collecting, unlike Umeng's init.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        inited = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }
}
