// Stand-in for the Tencent GDT ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always returns true without setting anything up, unlike the Tencent SDK, which initialises
     * itself for the app id.
     */
    public boolean initWith(Context context, String appId) {
        return true;
    }
}
