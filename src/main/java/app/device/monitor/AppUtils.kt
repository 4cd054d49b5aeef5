/*
 * Records the first-start time and version code as a serialized string map in a file under the
 * app's files directory, then reads that file back for the install time, the days since install
 * and whether the version code has grown. saveInstallInfo, reached through init, must run first.
 * While the file is missing, readInstallInfo returns an empty map, so installTime reports the
 * current time and isVersionChanged reports false. The companion also finds this process's name by
 * pid and caches installed packages as AppInfo entries.
 */
package app.device.monitor

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import app.core.AppHolder
import app.core.SupportLib
import app.util.PackageUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.math.max

class AppUtils private constructor() {


    companion object {


        /**
         * getInstalledApps hands this same list object to every caller and clears and refills it
         * in place, so a list a caller kept changes on the next reload.
         */
        private val appInfoList: MutableList<AppInfo> = mutableListOf()
        /**
         * Scans the running processes for one whose pid equals this process's; a null list or no
         * match gives null.
         */
        fun getProcessName(): String? {
            val am: ActivityManager = AppHolder.application.getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
            val processInfoList: List<ActivityManager.RunningAppProcessInfo>? =
                am.runningAppProcesses
            if (processInfoList != null) {
                val pid = Process.myPid()
                for (info in processInfoList) {
                    if (info?.pid == pid) return info.processName
                }
            }
            return null
        }

        /**
         * Writes the first-install record on the first start.
         */
        fun init() {
            saveInstallInfo()
        }

        fun readInstallInfo(): Map<String, String> {
            val f = File(AppHolder.application.filesDir, "iifn.info")
            // A missing, empty, non-file or non-writable path logs an error and gives an empty map
            // instead of throwing.
            if (!f.exists() || !f.isFile || f.length() == 0L || !f.canWrite()) {
                LogUtils.error("AppUtils", "没有查到安装时相关信息（没有找到${f.absolutePath}文件）")
                return emptyMap()
            }
            // use closes the stream. A readObject failure, or a stored object that is not a map,
            // throws out of here; installTime and isVersionChanged catch it.
            FileInputStream(f).use {
                return ObjectInputStream(it).readObject() as MutableMap<String, String>
            }
        }

        /**
         * Reads the file again on every access. No k_it entry, as when the file is absent, gives
         * the current time. An unreadable file or a k_it that is not a number falls back to the
         * package manager's first-install time.
         */
        @JvmStatic
        val installTime: Long
            get() = try {
                val info = readInstallInfo()
                val installTime = info["k_it"]
                installTime?.toLong() ?: System.currentTimeMillis()
            } catch (e: Exception) {
                PackageUtils.getFirstInstallTime(AppHolder.application)
            }

        /**
         * Returns the cache unless requireReload is set or the cache is empty, so an empty result
         * left by a failed load is retried on the next call.
         */
        fun getInstalledApps(requireReload: Boolean = false): List<AppInfo> {
            if (appInfoList.isNotEmpty() && !requireReload) return appInfoList
            // This query sits outside the try, so its exceptions reach the caller; only failures
            // while building AppInfo entries are caught.
            val pkgs = AppHolder.application.packageManager
                .getInstalledPackages(0)
            try {
                val tmpList: List<AppInfo> = pkgs.map {
                    val isSystemPkg =
                        (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 ||
                                (it.applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                    return@map AppInfo(
                        appName = it.applicationInfo.loadLabel(AppHolder.application.packageManager)
                            .toString(),
                        packageName = it.packageName,
                        versionName = it.versionName ?: "",
                        versionCode = it.versionCode,
                        isSystemApp = isSystemPkg,
                        isEnable = it.applicationInfo.enabled
                    )
                }
                // The whole list is built before the cache is touched; if any entry fails, the
                // catch empties the cache rather than keeping part of a list.
                appInfoList.clear()
                appInfoList.addAll(tmpList)
                return appInfoList
            } catch (e: Exception) {
                appInfoList.clear()
                return appInfoList
            }
        }

        /**
         * Counts the install day itself. A future install time gives 1. Same year: installed on
         * day 10, today day 15 gives 15 - 10 + 1 = 6. Earlier year: installed on day 360, today
         * day 5 gives 5 + (365 - 360) + 1 = 11, plus 365 for each full year between.
         */
        val installDays: Int
            get() {
                val today = GregorianCalendar.getInstance()
                val calendar = GregorianCalendar.getInstance()
                calendar.timeInMillis = this.installTime

                if (calendar.after(today)) return 1

                var day = 0
                if (today.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
                    // max(..., 0) keeps an install on day 366 of a leap year from subtracting: 365
                    // - 366 becomes 0.
                    day = today.get(Calendar.DAY_OF_YEAR) + day + max(
                        365 - calendar.get(Calendar.DAY_OF_YEAR), 0
                    ) + 365 * (today.get(Calendar.YEAR) - calendar.get(Calendar.YEAR) - 1)
                } else {
                    // Only equal years reach here, because a later install year makes
                    // calendar.after(today) true above.
                    day = day + today.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)
                }
                // 加上安装当天
                day += 1

                if (LogUtils.isEnabled()) {
                    val installTime = TimeFormatUtils.formatTime(calendar.timeInMillis)
                    val currTime = TimeFormatUtils.formatTime(today.timeInMillis)
                    LogUtils.debug("AppUtils", "首次安装时间：${installTime}，当前时间：${currTime}，安装天数：${day}天")

                }

                return day
            }

        /**
         * True only when a stored k_fv exists and the current version code is greater: k_fv 5 with
         * current 7 gives true. Equal or lower codes, no file, no key or an unparsable value all
         * give false.
         */
        val isVersionChanged: Boolean
            get() {
                try {
                    val info = readInstallInfo()
                    val version = info["k_fv"]
                    if (version != null) {
                        val first = version.toInt()
                        return SupportLib.params.versionCode > first
                    }
                } catch (e: Exception) {
                }
                return false
            }

        /**
         * Writes only when the file does not exist yet, so "k_it" and "k_fv" keep their
         * first-install values. These keys must match the readers above. Errors are swallowed; a
         * failed write removes the file, so the next start writes it again.
         */
        fun saveInstallInfo() {
            try {
                val f = File(AppHolder.application.filesDir, "iifn.info")
                if (!f.exists()) {
                    val currTime = System.currentTimeMillis()

                    if (LogUtils.isEnabled()) {
                        val currTimeStr = TimeFormatUtils.formatDate(currTime)

                        LogUtils.debug(
                            "AppUtils", "保存安装时间：${currTimeStr}，保存路径：${f.absolutePath}"

                        )

                    }

                    val info = mutableMapOf<String, String>()
                    info["k_it"] = currTime.toString()
                    info["k_fv"] = SupportLib.params.versionCode.toString()
                    try {
                        ObjectOutputStream(FileOutputStream(f)).use { it.writeObject(info) }
                    } catch (e: Exception) {
                        f.delete()
                    }
                } else {


                    if (LogUtils.isEnabled()) {
                        LogUtils.debug("AppUtils", "不是首次安装，不记录安装时间之类数据")

                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
