/*
 * Reports which user-installed apps were used recently, combining the installed-package list with
 * the system usage-stats service. getUsageStatsForDays turns a day offset into an
 * epoch-millisecond window and passes it to queryUsageStats. getTopRecentApps sorts those
 * per-package stats newest first with UsageTimeComparator, then matches them by package name
 * against getUserApps to build a randomly sized short list. hasUsageStatsPermission reports
 * whether the GET_USAGE_STATS app-op that these queries depend on is allowed.
 */
package app.usage.stats

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import android.text.TextUtils
import android.util.Log
import app.device.monitor.TimeFormatUtils as DateUtil
import app.junk.scan.data.AppInfo
import java.util.Comparator

object UsageStatsHelper {

    /**
     * Loads a label and icon for every package that is neither a system app nor an updated system
     * app. Entries with an empty label and this app's own package are dropped.
     */
    fun getUserApps(context: Context): ArrayList<AppInfo> {
        val userApps = ArrayList<AppInfo>()
        val packManager = context.packageManager
        val packageInfos = packManager.getInstalledPackages(0)
        for (packageInfo in packageInfos) {
            val flags = packageInfo.applicationInfo.flags
            if (flags and ApplicationInfo.FLAG_SYSTEM == 0 && flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP == 0) {
                // 对应的是一些非系统应用
                val appName = packageInfo.applicationInfo.loadLabel(packManager).toString()
                val packageName = packageInfo.packageName
                val appIcon = packageInfo.applicationInfo.loadIcon(packManager)

                if (!TextUtils.isEmpty(appName) && packageName != context.packageName) {
                    userApps.add(AppInfo(appName, packageName, appIcon))
                }
            }
        }
        return userApps
    }

    fun getUsageStatsForDays(
        context: Context,
        days: Int
    ): ArrayList<UsageStats> {
        val startDateTs: Long
        val endDateTs: Long
        // Day 0 covers the current day up to now. Any other value covers one whole 86,400,000 ms
        // window that ends 1 ms before truncateToDay of (now minus days-1 days). For days=2, end =
        // truncateToDay(now - 86400000) - 1 and start = end + 1 - 86400000.
        if (days == 0) {
            // 表示今天
            endDateTs = System.currentTimeMillis()
            startDateTs = DateUtil.truncateToDay(endDateTs)
        } else {
            val daysAgoDay = days - 1
            // daysAgoDay is an Int multiplied by the Long 86400000L, so the product is computed as
            // a Long.
            endDateTs = DateUtil.truncateToDay(System.currentTimeMillis() - daysAgoDay * 86400000L) - 1
            startDateTs = endDateTs + 1 - 86400000L
        }
        return queryUsageStats(context, startDateTs, endDateTs)
    }

    /**
     * The stats come back aggregated per package, and only packages with a positive foreground
     * time are kept, so apps that were never in the foreground are absent.
     */
    @SuppressLint("WrongConstant")
    fun queryUsageStats(context: Context, startDateTs: Long, endDateTs: Long): ArrayList<UsageStats> {
        val result = ArrayList<UsageStats>()
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val stats = usageStatsManager.queryAndAggregateUsageStats(startDateTs, endDateTs)
        for ((_, value) in stats) {
            if (value.totalTimeInForeground > 0) {
                result.add(value)
            }
        }

        return result
    }

    fun getTopRecentApps(context: Context): ArrayList<AppInfo> {
        val result = ArrayList<AppInfo>()
        val recentApps = ArrayList<AppInfo>()
        // Days=1 selects the day-long window just before the current day's truncation point, not
        // today's partial usage.
        val usageStatsList = getUsageStatsForDays(context, 1)
        usageStatsList.sortWith(UsageTimeComparator)

        val userApps = getUserApps(context)
        for (usageStats in usageStatsList) {
            // The outer loop follows the sorted usage order, so recentApps keeps the newest-first
            // order, and packages are compared case-insensitively.
            for (userApp in userApps) {
                if (userApp.packageName.equals(usageStats.packageName, true)) {
                    recentApps.add(AppInfo(userApp.appName, userApp.packageName, userApp.icon))
                }
            }
        }
        // Math.random() is in [0,1), so floor(x*4) is 0..3 and the count is 2..5. If recentApps
        // has no more than that many entries, all of them are returned, which may be fewer than 2.
        val randomTopRecentCnt = Math.floor(Math.random() * 4).toInt() + 2 // 随机2-5个应用
        if (recentApps.size > randomTopRecentCnt) {
            for (i in 0 until randomTopRecentCnt) {
                val app = recentApps[i]
                result.add(AppInfo(app.appName, app.packageName, app.icon))
            }
        } else {
            result.addAll(recentApps)
        }

        for (app in result) {
            Log.d("PowerSavingViewModel", "appName:${app.appName},icon:${app.icon}")
        }
        return result
    }

    fun hasUsageStatsPermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(), context.packageName
        )
        // Only MODE_ALLOWED counts as granted. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // yield false.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    object UsageTimeComparator : Comparator<UsageStats?> {
        override fun compare(leftStats: UsageStats?, rightStats: UsageStats?): Int {
            val curTime = System.currentTimeMillis()
            // Algebraically this is |right.lastTimeUsed| - |left.lastTimeUsed|, so more recently
            // used stats sort first and null is treated as time 0. Example: left=1000 and
            // right=2000 give 1000, which returns 1, so left goes after right.
            val left = curTime - Math.abs(leftStats?.lastTimeUsed ?: 0L) - (curTime - Math.abs(rightStats?.lastTimeUsed ?: 0L))
            return if (left > 0) {
                1
            } else if (left == 0L) {
                0
            } else {
                -1
            }
        }
    }
}
