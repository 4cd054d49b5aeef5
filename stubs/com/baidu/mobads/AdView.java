// Stand-in for the Baidu ad SDK class of the same name: only the app id setter the app calls.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    public static void setAppSid(Context context, String appSid) {
    }
}
