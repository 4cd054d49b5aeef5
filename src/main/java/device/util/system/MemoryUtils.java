/*
 * Static readers of device capacity. Storage figures come from StatFs on the data directory, and
 * memory figures from one fresh ActivityManager.MemoryInfo per call. Failures such as a null
 * context for the memory readers give 0 instead of an exception.
 */
package device.util.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Storage and memory figures in bytes; 0 when they cannot be read.
 */
public class MemoryUtils {

    public static long getTotalStorage(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getFreeStorage(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // StatFs available bytes are those the app may use, which can be fewer than the free
            // blocks.
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info == null ? 0 : info.totalMem;
    }

    public static long getFreeMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info == null ? 0 : info.availMem;
    }

    /**
     * Null signals failure to both memory readers, which map it to 0.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
