// Stand-in for the Pangle (Toutiao) ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
