/*
 * Returns the app's display label from the package manager, falling back to the app_name string
 * resource if the lookup throws; both paths need AppHolder.context to be set.
 */
package util;

import android.content.pm.PackageManager;

import app.core.AppHolder;

import com.zennora.connect.sq.R;

public class AppNameUtil {

    public static String getAppName() {
        try {
            PackageManager packageManager = AppHolder.context.getPackageManager();
            return packageManager.getPackageInfo(AppHolder.context.getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
        }catch (Exception e) {
            e.printStackTrace();
            return AppHolder.context.getString(R.string.app_name);
        }
    }
}
