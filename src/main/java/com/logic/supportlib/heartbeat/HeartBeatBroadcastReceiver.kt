/*
 * Turns a frequent broadcast into a slower periodic task. onReceive runs the callback, then the
 * runnable, only while running and only once interval ms, less a 200 ms tolerance, have passed
 * since lastRun on the elapsed-realtime clock. register adds the receiver to the application once
 * and then resumes. resume restarts the interval from now, pause and stop only halt ticking, and
 * unregister halts and removes the receiver. bindLifecycle lets a lifecycle drive resume, pause
 * and removal through HeartBeatRegistry by tag.
 */
package com.logic.supportlib.heartbeat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.core.AppHolder
import app.lifecycle.HeartBeatRegistry
import app.lifecycle.LifecycleEventSwitchMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Listens to the "heart-beat" broadcast and runs its callback and runnable once at least interval
 * ms have passed since the last run (or since it started or resumed). Bound to a lifecycle, it
 * resumes on ON_RESUME, halts on ON_PAUSE and unregisters on ON_DESTROY.
 */
class HeartBeatBroadcastReceiver(
    private val interval: Long,
    private val callback: (() -> Unit)?,
    private val runnable: Runnable?
) : BroadcastReceiver() {

    var tag: String = "heart-beat-${counter.incrementAndGet()}"

    @Volatile
    private var running = false
    private var registered = false
    private var lastRun = 0L

    override fun onReceive(context: Context?, intent: Intent?) {
        if (!running) return
        val now = SystemClock.elapsedRealtime()
        // The beat itself comes about once a second, so a run is due a little early rather than
        // a whole beat late.
        if (now - lastRun + TOLERANCE < interval) return
        // With interval 5000 and lastRun 10000, a beat at 14850 gives 14850 - 10000 + 200 = 5050,
        // which is not below 5000, so the task runs and lastRun becomes 14850.
        lastRun = now
        callback?.invoke()
        runnable?.run()
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        // The event's ordinal picks a case from LifecycleEventSwitchMap; only cases 1, 2 and 3
        // act, and every other event is ignored.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (LifecycleEventSwitchMap.EVENT_CASES[event.ordinal]) {
                1 -> resume()
                2 -> pause()
                3 -> HeartBeatRegistry.unregister(tag)
            }
        })
    }

    fun register() {
        if (!registered) {
            // The registered flag keeps a second register from adding the receiver twice, so
            // calling register again only restarts the interval.
            AppHolder.application.registerReceiver(this, IntentFilter(ACTION))
            registered = true
        }
        resume()
    }

    /** Ticks again, counting the interval from now. */
    fun resume() {
        lastRun = SystemClock.elapsedRealtime()
        running = true
    }

    fun pause() {
        running = false
    }

    fun stop() {
        running = false
    }

    fun unregister() {
        running = false
        if (registered) {
            try {
                AppHolder.application.unregisterReceiver(this)
            } catch (ignore: IllegalArgumentException) {
            }
            registered = false
        }
    }

    override fun toString(): String = "HeartBeat(tag=$tag, interval=$interval, running=$running)"

    companion object {
        const val ACTION = "heart-beat"
        private const val TOLERANCE = 200L
        private val counter = AtomicInteger()
    }
}
