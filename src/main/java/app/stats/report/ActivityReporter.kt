/*
 * onResume records the page's simple class name and a monotonic start time. onPause logs the
 * elapsed time only when the paused page matches the one recorded, and 0 otherwise. currentPage is
 * not cleared on pause.
 */
package app.stats.report

import android.app.Activity
import android.os.SystemClock
import app.device.monitor.LogUtils

/**
 * Page views: the page on screen and how long the last one stayed there.
 */
object ActivityReporter {
    @Volatile
    var currentPage: String? = null
        private set
    private var resumedAt = 0L

    fun onResume(activity: Activity) {
        currentPage = activity.javaClass.simpleName
        resumedAt = SystemClock.elapsedRealtime()
        LogUtils.debug("ActivityReporter", "page start: $currentPage")
    }

    fun onPause(activity: Activity) {
        val page = activity.javaClass.simpleName
        val duration = if (page == currentPage) SystemClock.elapsedRealtime() - resumedAt else 0L
        LogUtils.debug("ActivityReporter", "page end: $page, ${duration}ms")
    }
}
