/*
 * Keeps ActivityTracker's list to the activities that are currently resumed. Each resume appends
 * the activity and each pause removes it, so the last entry is the one most recently resumed. Both
 * events are also passed to ActivityReporter and logged. Other lifecycle events do nothing.
 */
package app.device.monitor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.stats.report.ActivityReporter

class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // The match is on the simple class name only, so a class with either name is skipped in
        // any package. The same test guards pause, so no such activity is ever added or removed.
        if (activity.javaClass.simpleName != "SinglePixelActivity"
            && activity.javaClass.simpleName != "LeakActivity") {
            ActivityTracker.getActivities().add(activity)
            ActivityReporter.onResume(activity)
            LogUtils.debug("supportLib-topActivity", "onActivityResumed：$activity，当前Activity列表数：${ActivityTracker.getActivities().size}，topActivity:${ActivityTracker.getTopActivity()?.javaClass?.simpleName}")
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity.javaClass.simpleName != "SinglePixelActivity"
            && activity.javaClass.simpleName != "LeakActivity") {
            // Removes the first entry equal to the paused activity and leaves the list unchanged
            // if none is found.
            ActivityTracker.getActivities().remove(activity)
            ActivityReporter.onPause(activity)
            LogUtils.debug("supportLib-topActivity", "onActivityPaused：$activity，当前Activity列表数：${ActivityTracker.getActivities().size}，topActivity:${ActivityTracker.getTopActivity()?.javaClass?.simpleName}")
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

}
