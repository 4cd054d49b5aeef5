/*
 * Lists user-installed apps by label and package, and fills in their icons in a separate pass.
 * loadAppIcons writes icons into a list like the one scanInstalledApps returns, so the scan comes
 * first.
 */
package app.junk.scan

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import app.junk.scan.data.AppInfo

object AppScanner {


    /**
     * If reading packages throws, the scan stops and returns the apps found so far, which may be
     * an empty list.
     */
    fun scanInstalledApps(context: Context): ArrayList<AppInfo> {
        val runningAppList = ArrayList<AppInfo>()

        try {
            val packages = context.packageManager.getInstalledPackages(0)
            for (packageInfo in packages) {
                val activities = packageInfo.activities
                val appInfo = packageInfo.applicationInfo
                // 判断是否为系统应用
                if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 ||
                    (appInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                ) continue

                val appName = appInfo.loadLabel(context.packageManager).toString()
                val packageName = packageInfo.packageName
                // Apps with a blank label are skipped, and so is the calling app itself.
                if (!TextUtils.isEmpty(appName) && packageName != context.packageName) {
                    runningAppList.add(AppInfo(appName, packageName))
                }
            }
        } catch (e: Exception) {
        }

        return runningAppList
    }


    /**
     * If a package has been removed since the scan, getApplicationIcon throws and the rest of the
     * list gets no icons.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun loadAppIcons(context: Context, runningApps: ArrayList<AppInfo>) {
        for (appInfo in runningApps) {
            appInfo.icon = context.packageManager.getApplicationIcon(appInfo.packageName)
        }
    }


}
