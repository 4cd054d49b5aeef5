/*
 * Backs the power saving list. loadApps scans installed apps on the IO dispatcher, removes those
 * recorded as closed within the last five minutes, and posts the rest, with icons, to appList.
 * closeApps asks ActivityManager to kill the background processes of the checked apps. updateApps
 * records the time of closing, and the next loadApps reads it. closedAt lives in the companion
 * object, so it outlives any single view model and is shared by all instances in the process.
 */
package com.zennora.connect.sq.function.power_saving

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.junk.scan.AppScanner
import app.junk.scan.data.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PowerSavingViewModel : ViewModel() {

    private val appList = MutableLiveData<ArrayList<AppInfo>>()

    fun getAppList(): LiveData<ArrayList<AppInfo>> = appList

    /**
     * Installed user apps with their icons, off the main thread; apps closed in the last
     * [CLOSED_KEEP_MS] are left out.
     */
    fun loadApps(activity: Activity) {
        val context = activity.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            val now = SystemClock.elapsedRealtime()
            val apps = AppScanner.scanInstalledApps(context)
            // E.g. an app closed 2 minutes ago (120000 < 300000 ms) is left out and returns after
            // 5 minutes. elapsedRealtime counts from boot, so wall-clock changes do not affect
            // this.
            apps.removeAll { app -> closedAt[app.packageName]?.let { now - it < CLOSED_KEEP_MS } == true }
            try {
                AppScanner.loadAppIcons(context, apps)
            } catch (e: Exception) {
            }
            // postValue is used because this runs on an IO thread.
            appList.postValue(apps)
        }
    }

    /**
     * isChecked is nullable; null counts as unchecked here and in the other methods.
     */
    fun getSelectedCount(apps: List<AppInfo>): Int = apps.count { it.isChecked == true }

    fun closeApps(activity: Activity, apps: List<AppInfo>) {
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (app in apps) {
            if (app.isChecked == true) {
                manager.killBackgroundProcesses(app.packageName)
            }
        }
    }

    /**
     * Records the checked apps as closed, so the next scan shortly after does not list them.
     */
    fun updateApps(apps: List<AppInfo>) {
        val now = SystemClock.elapsedRealtime()
        for (app in apps) {
            if (app.isChecked == true) {
                closedAt[app.packageName] = now
            }
        }
    }

    companion object {
        private const val CLOSED_KEEP_MS = 5 * 60 * 1000L
        private val closedAt = java.util.concurrent.ConcurrentHashMap<String, Long>()
    }
}
