/*
 * Looks up this package's own PackageInfo with no flags and returns its versionCode. Any exception
 * during the lookup yields 0.
 */
package app.device.ads.request.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppVersion {
    /**
     * The app's versionCode, 0 when unknown.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
