/*
 * Broadcasts a "heart-beat" intent every 1000 ms from one Timer thread, starting immediately.
 */
package app.lifecycle

import android.content.Intent
import app.core.AppHolder.application
import app.device.monitor.LogUtils
import java.util.Timer
import java.util.TimerTask

/**
 * 心跳，频率最高1秒
 */
object HeartBeat {
    private val heartBeatIntent = Intent("heart-beat")
    private val timer = Timer()
    private val beatTask = HeartBeatTask()

    @JvmStatic
    fun start() {
        LogUtils.debug("support-lib-heartbeat", "开始心跳，最小间隔：1000毫秒")
        // Call start once only, because scheduling the same TimerTask a second time throws
        // IllegalStateException.
        timer.schedule(beatTask, 0, 1000)
    }

    private class HeartBeatTask : TimerTask() {
        override fun run() {
            try {
                // Send failures are ignored so that the timer keeps firing.
                application.sendBroadcast(heartBeatIntent)
            } catch (e: Exception) {
            }
        }
    }
}
