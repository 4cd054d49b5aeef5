package app.core

import android.app.Application
import app.analytics.BuyChannelParams
import app.analytics.BuyChannelTracker
import app.device.monitor.ActivityTracker
import app.device.monitor.AppUtils
import app.device.monitor.ForegroundTracker
import app.device.monitor.LogUtils
import app.device.monitor.RecordCounter
import app.lifecycle.HeartBeat
import app.stats.StatisticsManager
import app.stats.StatisticsParams
import app.support.util.thread.Priority
import com.logic.supportlib.utils.threadpool.runWithPriority

object SupportLib {
    lateinit var params: SupportParams

    @JvmStatic
    fun init(app: Application, supportLibraryParams: SupportParams, initCallback: InitCallback) {
        // Must run first: packageName and every tracker read AppHolder.application.
        AppHolder.application = app
        AppHolder.context = app.applicationContext
        params = supportLibraryParams
        val processName = AppUtils.getProcessName()
        // The main-process branch runs only when getProcessName() equals this app's package name.
        if (processName == supportLibraryParams.packageName) {// 主进程
            RecordCounter.init()
            StatisticsManager.init(initCallback.getStatCallback())
            BuyChannelTracker.init(initCallback.getBuyChannelParams())
            // The trackers register here so that they see the first activity start; heartbeat and
            // the install record start at low priority.
            ForegroundTracker.register()
            ActivityTracker.register()
            runWithPriority(Priority.LOW) {
                HeartBeat.start()
                AppUtils.init()
            }
        } else {
            // Other processes get only statistics and buy-channel setup, without heartbeat or
            // trackers.
            StatisticsManager.init(initCallback.getStatCallback())
            BuyChannelTracker.init(initCallback.getBuyChannelParams())
        }
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        LogUtils.enableLog(enabled)
    }

    interface InitCallback {
        fun getBuyChannelParams(): BuyChannelParams
        fun getStatCallback(): StatisticsParams // 统计SDK
    }
}
