/*
 * The same lock screen as its parent, started through a static launcher.
 */
package com.zennora.connect.sq.core.ui;

import android.content.Context;
import android.content.Intent;

/**
 * The lock screen shown when charging starts.
 */
public class CDWifiCoreActivity extends SLWifiCoreActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, CDWifiCoreActivity.class);
        // NEW_TASK lets a non-activity context start it; it keeps no history and no recents entry
        // once left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
