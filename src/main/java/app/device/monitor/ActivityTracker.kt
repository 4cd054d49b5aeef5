/*
 * Holds activities between resume and pause, newest last, once register installs
 * LifecycleCallbacks.
 */
package app.device.monitor

import android.app.Activity
import app.core.AppHolder

object ActivityTracker {
    private val activities: MutableList<Activity> = mutableListOf()

    /**
     * Returns the live list itself, which LifecycleCallbacks changes directly.
     */
    fun getActivities() = activities

    fun getTopActivity(): Activity? {
        return activities.lastOrNull()
    }

    fun register() {
        AppHolder.application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }

}
