/*
 * Looks up PackageInfo for a package name, returning null instead of throwing when the name is
 * null or any step fails.
 */
package sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class PackageInfoUtil {

    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        if (pkgName == null) {
            return null;
        }
        try {
            PackageManager pm;
            try {
                // First tries a PackageManager obtained by reflection from a class looked up by
                // name. If that class or either method is absent, or a call fails, the context's
                // own PackageManager is used instead.
                Class<?> coreClass = Class.forName("com.lody.virtual.client.core.VirtualCore");
                Method getCore = coreClass.getMethod("getCore");
                Object core = getCore.invoke(null);
                Method getPackageManager = coreClass.getMethod("getUnHookPackageManager");
                pm = (PackageManager) getPackageManager.invoke(core);
            } catch (Exception ignore) {
                pm = context.getPackageManager();
                if (pm == null) {
                    return null;
                }
            }
            // Flags 0 requests only the basic fields. A package that is not installed ends in the
            // catch below and returns null.
            return pm.getPackageInfo(pkgName, 0);
        } catch (Throwable e) {
            return null;
        }
    }

}
