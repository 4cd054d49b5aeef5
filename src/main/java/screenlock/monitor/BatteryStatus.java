/*
 * Reads the sticky ACTION_BATTERY_CHANGED intent by calling registerReceiver with a null receiver,
 * so nothing stays registered. It returns the level and the scale unchanged.
 */
package screenlock.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery level from the sticky battery broadcast.
 */
public class BatteryStatus {

    public static class BatteryLevel {
        public long current;
        public int total;

        public BatteryLevel(long current, int total) {
            this.current = current;
            this.total = total;
        }
    }

    /**
     * current is the level, total the scale (100 when unknown).
     */
    public static BatteryLevel getBatteryLevel(Context context) {
        Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status == null) {
            // With no sticky intent the result is 0 of 100.
            return new BatteryLevel(0, 100);
        }
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Example: level 45 with scale 100 gives 45/100. A missing or non-positive scale becomes
        // 100, and a missing level becomes 0.
        return new BatteryLevel(status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0), scale <= 0 ? 100 : scale);
    }
}
