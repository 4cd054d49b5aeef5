/*
 * Returns true at the first sign found: first Build.TAGS containing test-keys, then any listed su
 * path that exists. It returns false only when every check fails.
 */
package device.util.system;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * A device counts as rooted when it runs a test-keys build or has an su binary on a usual path.
 */
public class RootChecker {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"
    };

    public static boolean isRooted(Context context) {
        String tags = Build.TAGS;
        // A null TAGS value goes straight to the file checks.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
