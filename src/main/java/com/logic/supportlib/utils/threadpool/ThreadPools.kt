/*
 * Top-level helpers send work either to one lazily created priority pool or to the main looper.
 * Background calls all end in runWithPriority, which wraps the block and submits it with its
 * priority; executeWithPriority passes the priority on, and the other background names pass
 * DEFAULT. Main-thread helpers run at once when already on the main thread or post to a shared
 * handler. The owner-aware helpers check, at the moment the block runs, that the lifecycle,
 * fragment or activity is still live.
 */
package com.logic.supportlib.utils.threadpool

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.support.util.thread.Priority
import app.support.util.thread.PriorityThreadFactory
import app.support.util.thread.PriorityThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Background work goes to one priority pool; queued HIGH tasks run before LOW ones.
 * The main-thread helpers skip the block when its owner is already destroyed.
 */
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

@Volatile
private var executor: PriorityThreadPoolExecutor? = null

fun initExecutors() {
    pool()
}

private fun pool(): PriorityThreadPoolExecutor {
    executor?.let { return it }
    synchronized(Priority::class.java) {
        executor?.let { return it }
        // Creation is double-checked under the Priority class lock. The pool has a fixed size
        // equal to the processor count clamped to 2..4, so 8 cores give 4 threads and 1 core gives
        // 2.
        val size = Runtime.getRuntime().availableProcessors().coerceIn(2, 4)
        // With DiscardPolicy, a block the pool rejects never runs and raises no exception.
        val created = PriorityThreadPoolExecutor(
            size, size, 30L, TimeUnit.SECONDS,
            PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND),
            ThreadPoolExecutor.DiscardPolicy()
        )
        executor = created
        return created
    }
}

fun runWithPriority(priority: Priority, block: () -> Unit) {
    pool().submitWithPriority(priority, Runnable { block() })
}

fun executeWithPriority(priority: Priority, block: () -> Unit) = runWithPriority(priority, block)

fun runOnBackgroundThread(block: () -> Unit) = runWithPriority(Priority.DEFAULT, block)

fun runInBackground(block: () -> Unit) = runWithPriority(Priority.DEFAULT, block)

/** Runs on the main thread: at once when called there, else posted. */
fun execute(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

fun executeDelayed(block: () -> Unit, delayMillis: Long) {
    mainHandler.postDelayed(block, delayMillis)
}

fun runDelayed(block: () -> Unit, delayMillis: Long) {
    mainHandler.postDelayed(block, delayMillis)
}

fun runDelayed(activity: Activity, delayMillis: Long, block: () -> Unit) {
    mainHandler.postDelayed({ if (isAlive(activity)) block() }, delayMillis)
}

fun runOnMainThread(block: () -> Unit) = execute(block)

fun runOnMainThread(owner: LifecycleOwner, block: () -> Unit) = runOnMain(owner, block)

fun runOnMain(owner: LifecycleOwner, block: () -> Unit) {
    // The state is checked when the block runs, not when it is submitted, so an owner destroyed
    // while the post was queued skips the block.
    execute { if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) block() }
}

@JvmName("runOnMainOf")
fun LifecycleOwner.runOnMain(block: () -> Unit) = runOnMain(this, block)

fun Fragment.runOnUiThread(block: () -> Unit) {
    execute { if (isAdded && activity != null) block() }
}

fun Activity.runOnActivity(block: () -> Unit) {
    execute { if (isAlive(this)) block() }
}

fun postOnUi(activity: Activity, block: () -> Unit) {
    mainHandler.post { if (isAlive(activity)) block() }
}

fun postOnUiDelayed(activity: Activity, delayMillis: Long, block: () -> Unit) {
    mainHandler.postDelayed({ if (isAlive(activity)) block() }, delayMillis)
}

private fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
