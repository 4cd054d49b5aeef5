/*
 * Works out whether the app is in the foreground by counting started activities, and tells
 * registered listeners when that state settles. Once register() hooks the lifecycle callbacks into
 * the application, each start or stop of an activity not on the whitelist goes through
 * onActivityShown or onActivityHidden, which update the count and the raw foreground flag. The
 * first change schedules a check 200 ms later on the main looper. dispatchStateChange then
 * compares the raw flag with the last reported one and notifies listeners only if they differ, so
 * a quick back-and-forth is swallowed.
 */
package app.device.monitor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.core.AppHolder

/**
 * 监听应用前后台切换
 */
object ForegroundTracker {
    interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }

    /**
     * Number of counted activities now started; only the 0-to-1 and 1-to-0 edges change the raw
     * foreground flag.
     */
    private var activityStartCount = 0

    /**
     * 防抖
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1010 -> dispatchStateChange()
            }
        }
    }

    /**
     * Runs on the main looper when the delayed message fires. Example: the last activity stops
     * (count 1 to 0, flag false, check queued), and another starts 100 ms later (count 0 to 1,
     * flag true, no new message because one is pending). At 200 ms the flag equals the reported
     * true, so no listener is called.
     */
    private fun dispatchStateChange() {
        if (reportedForeground != foreground) {
            reportedForeground = foreground
            LogUtils.debug(
                "appFrontBackChange",
                "状态发生改变, 是否前台:$reportedForeground，activityStartCount:$activityStartCount"
            )
            if (reportedForeground) {
                listeners.forEach {
                    it.onForeground()
                }
            } else {
                listeners.forEach {
                    it.onBackground()
                }
            }
        } else {
            LogUtils.debug("appFrontBackChange", "在一定时间内发生多次改变，但最后状态跟检测时的状态一样，忽略状态变化，当前是否在前台：$reportedForeground")
        }

    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        /**
         * 不参与前后台统计的页面
         */
        private val WHITELIST = listOf<String>(
            "SinglePixelActivity",
            "LeakActivity",
            "MainDetailHKActivity",
            "MainDetailSNActivity",
            "MainDetailAPActivity",
            "HomeDetailSLActivity",
            "HomeDetailInfoFlowActivity",
            "InstallAppAdActivity"
        )

        override fun onActivityStarted(activity: Activity) {
            if (WHITELIST.contains(activity::class.java.simpleName)) {
                LogUtils.debug(
                    "appFrontBackChange",
                    "onActivityStarted:$activity，在白名单内，不做统计"
                )
                return
            }
            onActivityShown(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            if (WHITELIST.contains(activity::class.java.simpleName)) {
                LogUtils.debug(
                    "appFrontBackChange",
                    "onActivityStopped:$activity，在白名单内，不做统计"
                )
                return
            }
            onActivityHidden(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        }
    }


    fun onActivityShown(activity: Activity) {
        if (activityStartCount == 0) {
            foreground = true
            // Only one check is queued at a time, so the 200 ms window counts from the first edge,
            // not the latest.
            if (!handler.hasMessages(1010)) {
                handler.sendEmptyMessageDelayed(1010, 200)
            }
        }
        activityStartCount++
        LogUtils.debug(
            "appFrontBackChange",
            "showActivity，activity=${activity::class.java.simpleName}，activityStartCount=$activityStartCount"
        )
    }

    fun onActivityHidden(activity: Activity) {
        if (activityStartCount == 1) {
            foreground = false
            if (!handler.hasMessages(1010)) {
                handler.sendEmptyMessageDelayed(1010, 200)
            }
        }
        activityStartCount--
        LogUtils.debug(
            "appFrontBackChange",
            "hideActivity，activity=${activity::class.java.simpleName}，activityStartCount=$activityStartCount"
        )

    }

    private var foreground = false
    private var reportedForeground = false

    private val listeners = mutableListOf<ForegroundListener>()

    @JvmStatic
    fun register() {
        AppHolder.application
            .registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun isReportedForeground(): Boolean = reportedForeground

    @JvmStatic
    fun addListener(listener: ForegroundListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: ForegroundListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

}
