/*
 * Drives two full-screen ads on the home screen: an interstitial shown after the user has been
 * idle, and an ad shown on exit. startNoOperationWatch registers a one-second heartbeat named
 * "no_opera". When more than 3000 ms have passed since lastOperationTime, the heartbeat calls
 * loadInteractionAd. That method checks a retry cap, a daily limit and a minimum interval, and
 * skips loading when an ad tagged "interaction_ad" already exists. A loaded ad is shown at once;
 * the heartbeat stops while it is on screen and resumes on close or error. For exit, loadExitAd
 * preloads an ad tagged "exit_ad", and showExitAd either shows it with an ExitAdListener or
 * finishes the activity.
 */
package com.zennora.connect.sq.home.viewmodel

import android.app.Activity
import android.os.SystemClock
import android.widget.Toast
import activity.lifecycle.ActivityLifecycle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.AdManager
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.core.AppHolder
import app.device.monitor.LogUtils
import app.device.monitor.RecordCounter
import app.device.monitor.RecordType
import app.lifecycle.HeartBeatRegistry
import app.server.config.ServerConfig
import com.logic.supportlib.utils.threadpool.execute
import com.logic.tools.bean.AdCall
import com.zennora.connect.sq.base.BaseActivity

class HomeViewModel : ViewModel() {
    /**
     * Measured with SystemClock.elapsedRealtime, the same clock the idle check uses, so changes to
     * the wall clock do not affect the idle timing.
     */
    private var lastOperationTime = 0L
    /**
     * Goes up on each onAdError and back to 0 on onAdEnd. Once it exceeds 3, no new load starts,
     * so only a successful load already in flight can reset it.
     */
    private var adRetryCount = 0
    private var noOperationCheckEnabled = true //是否开启无操作检测

    //是否满足加载插屏广告的条件
    fun shouldLoadInteractionAd(): Boolean {
        // Example: after four errors in a row the count is 4, and loading stops.
        if (adRetryCount > 3) { //加载失败3次以上认为失败
            return false
        }
        val config = ServerConfig.getInternal920Bean()
        val interactionConfig = config.getHomeInteraction()

        val key = RecordType.HOME_INTERACTION_AD
        val todayCount = RecordCounter.getTodayCount(key)
        // Example: with oneDayLimit 2 and two shows recorded today, no load starts.
        if (todayCount >= interactionConfig.oneDayLimit) {
            return false
        }
        val lastShowTime = RecordCounter.getLastTime(key)
        val sinceLastShow = System.currentTimeMillis() - lastShowTime
        // interval is in seconds. Example: interval 60 gives 60000 ms, so a last show 30000 ms ago
        // blocks loading.
        if (sinceLastShow < interactionConfig.interval * 1000L) {
            return false
        }
        return true
    }

    //加载插屏广告
    fun loadInteractionAd(activity: AppCompatActivity) {
        // Every attempt counts as an operation, even one that loads nothing. The idle heartbeat
        // therefore retries only after another 3 s of idleness, not on every tick.
        updateLastOperationTime();

        if (!shouldLoadInteractionAd()) {
            LogUtils.debug("HomeViewModel", "不满足条件，不加载插屏广告")
            return
        }
        val call = AdManager.findAdByTag("interaction_ad")
        // The tag is released only in onAdClosed, so while an interstitial is loading or waiting
        // no second one is requested.
        if (call != null) {
            return  //已经有广告了，不需要加载
        }

        LogUtils.debug("HomeViewModel", "开始加载插屏广告")
        val adRequest = AdRequest.Builder()
            .setModuleId(10791)
            .setEntrance(11)
            .build()

        val adCall = AdManager.obtainAdCall(adRequest)

        adCall.activity = activity
        adCall.tag = "interaction_ad"
        adCall.adListener = object : AdListener {
            override fun onAdClosed(adCall: AdCall) {
                updateLastOperationTime()
                HeartBeatRegistry.resume("no_opera")

                //广告关闭，释放掉
                AdManager.releaseAd("interaction_ad")
            }
        }
        adCall.eventListener = object : AdEventListener {

            override fun onAdError(adCall: AdCall, adError: AdError) {
                // The heartbeat resumes, so the next idle period triggers another attempt until
                // the retry cap is passed.
                adRetryCount++
                //加载失败
                HeartBeatRegistry.resume("no_opera")
            }

            override fun onAdEnd(adCall: AdCall) {
                adRetryCount = 0
                //展示广告
                LogUtils.debug("HomeViewModel", "展示插屏广告")
                // The heartbeat is stopped while the ad is on screen so the idle check cannot
                // start another load; onAdClosed resumes it.
                HeartBeatRegistry.stop("no_opera")
                adCall.show(activity)

                // Recorded when the ad is shown. The daily-limit and interval checks in
                // shouldLoadInteractionAd read this record.
                RecordCounter.incrementCount(RecordType.HOME_INTERACTION_AD)
            }

        }

        AdManager.addAd(adCall)
    }

    fun loadExitAd(activity: android.app.Activity) {
        LogUtils.debug("HomeViewModel", "加载退出应用广告")
        val adRequest = AdRequest.Builder()
            .setModuleId(10683)
            .setEntrance(4)
            .build()
        // No listener is attached here; showExitAd attaches an ExitAdListener just before showing.
        val adCall = AdManager.obtainAdCall(adRequest)

        adCall.tag = "exit_ad"
        adCall.activity = activity

        AdManager.addAd(adCall)
    }

    class ExitAdListener(private val activity: android.app.Activity) : AdListener {
        override fun onAdClosed(adCall: AdCall) {
            // The toast runs through the execute helper, after which the tag is released so a
            // later loadExitAd can add a fresh ad.
            execute(ShowWaitingToast)
            //广告关闭，释放掉
            AdManager.releaseAd(adCall.tag)
        }

        override fun onAdCompleted(adCall: AdCall) {
            super.onAdCompleted(adCall)
            // Any exception from finish is swallowed, so a failure there does not escape the ad
            // callback.
            try {
                activity.finish()
            } catch (ignore: Exception) {
            }
        }

        object ShowWaitingToast : Function0<Unit> {
            override fun invoke() {
                Toast.makeText(
                    AppHolder.application,
                    "期待下次连接~", Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    fun updateLastOperationTime() {
        LogUtils.debug("HomeViewModel", "发生操作，更新时间戳")
        lastOperationTime = SystemClock.elapsedRealtime()
    }

    fun startNoOperationWatch(activity: BaseActivity) {
        // The timer restarts here so the first heartbeat tick does not count time from before the
        // watch began.
        lastOperationTime = SystemClock.elapsedRealtime()
        //间隔1S检测一次，如果无操作3s
        HeartBeatRegistry.registerWithCallback(1000L, "no_opera") {
            val elapsed = SystemClock.elapsedRealtime()
            val timeSpace = elapsed - lastOperationTime
            // Example: last operation at 10000 ms and a tick at 13500 ms gives 3500, above 3000,
            // so a load is attempted if checking is enabled.
            if (timeSpace > 3000 && noOperationCheckEnabled) {
                LogUtils.debug("HomeViewModel", "无操作超时，触发加载展示插屏广告")
                loadInteractionAd(activity)
            }
        }
        activity.addLifecycleListener(object : ActivityLifecycle {
            override fun onPause() {
                super.onPause()
                // The heartbeat stops while the activity is paused. onResume restarts the timer,
                // so time spent in the background never counts as idle.
                HeartBeatRegistry.stop("no_opera")
            }

            override fun onResume() {
                super.onResume()
                updateLastOperationTime()
                HeartBeatRegistry.resume("no_opera")
            }
        })
    }

    fun setNoOperationCheckEnabled(enabled: Boolean) {
        LogUtils.debug("HomeViewModel", "设置是否检测无操作超时：$enabled")
        // The flag matters even after stop: onResume and the ad callbacks resume the heartbeat
        // regardless, and this flag then keeps the idle check from loading.
        noOperationCheckEnabled = enabled
        if (enabled) {
            HeartBeatRegistry.resume("no_opera")
        } else {
            HeartBeatRegistry.stop("no_opera")
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the heartbeat named "no_opera" when the ViewModel goes away.
        HeartBeatRegistry.unregister("no_opera")
    }

    fun showExitAd(activity: Activity) {
        LogUtils.debug("HomeViewModel", "展示退出应用广告")
        val adCall = AdManager.findAdByTag("exit_ad")
        // With no preloaded exit ad (none, or one still loading or failed), the activity
        // finishes at once. Otherwise it finishes in onAdCompleted.
        if (adCall == null || adCall.getState() != 3) {
            activity.finish()
            return
        }
        // The listener is attached to this activity just before showing, so onAdCompleted finishes
        // the activity that asked to exit.
        adCall.adListener = ExitAdListener(activity)
        adCall.show(activity)
    }

    companion object

}
