/*
 * Keeps a tag-keyed map of HeartBeatBroadcastReceiver instances, each built from an interval plus
 * an optional callback, runnable and lifecycle binding. register creates and registers a receiver
 * and stores it under its tag. stop, pause, resume and unregister look the receiver up by tag and
 * do nothing for an unknown tag.
 */
package app.lifecycle

import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.LifecycleOwner
import app.device.monitor.LogUtils
import com.logic.supportlib.heartbeat.HeartBeatBroadcastReceiver

object HeartBeatRegistry {
    @JvmStatic
    val receivers: MutableMap<String, HeartBeatBroadcastReceiver> = LinkedHashMap()
    private val handler: Handler
    private val thread: HandlerThread

    init {
        thread = HandlerThread("heart-beat-register")
        thread.start()
        handler = Handler(thread.looper)
    }

    // 间隔毫秒
    @JvmStatic
    fun register(interval: Long,
                 lifecycleOwner: LifecycleOwner? = null,
                 tag: String? = null,
                 runnable: Runnable? = null,
                 callback: (() -> Unit)? = null): String {
        // Intervals above 900,000 ms (15 minutes) throw; this line does not bound zero or negative
        // values.
        if (interval > 15 * 60 * 1000) throw Exception("心跳不能超过15分钟，建议使用WorkManager")
        val receiver = HeartBeatBroadcastReceiver(interval, callback, runnable)
        lifecycleOwner?.lifecycle?.let { receiver.bindLifecycle(it) }
        // When no tag is given, the receiver's own tag becomes the map key and the return value.
        tag?.let { receiver.tag = it }
        receiver.register()
        if (LogUtils.isLogEnabled()) {
            LogUtils.debug("support-lib-heartbeat", "注册心跳，tag：${receiver.tag}，间隔：$interval，lifecycleOwner：$lifecycleOwner")
        }
        // A repeated tag overwrites the earlier map entry.
        receivers[receiver.tag] = receiver
        if (LogUtils.isLogEnabled()) LogUtils.debug("support-lib-heartbeat", "当前心跳列表：${receivers.keys.joinToString(prefix = "\n", separator = "\n") { "$it - ${receivers[it]}" }}")
        return receiver.tag
    }

    /**
     * Shortcut that passes only interval, tag and callback to register.
     */
    @JvmStatic
    fun registerWithCallback(interval: Long, tag: String, runnable: () -> Unit): String = register(interval, tag = tag, callback = runnable)

    @JvmStatic
    fun stop(tag: String) {
        receivers[tag]?.stop()
    }

    @JvmStatic
    fun pause(tag: String) {
        receivers[tag]?.pause()
    }

    @JvmStatic
    fun resume(tag: String) {
        receivers[tag]?.resume()
    }

    @JvmStatic
    fun unregister(tag: String) {
        // The entry is removed before unregister is called, so the receiver leaves the map even if
        // unregister throws.
        receivers.remove(tag)?.unregister()
        if (LogUtils.isLogEnabled()) {
            LogUtils.debug("support-lib-heartbeat", "反注册心跳，tag：$tag")
            LogUtils.debug("support-lib-heartbeat", "当前心跳列表：${receivers.keys.joinToString(prefix = "\n", separator = "\n") { "$it - ${receivers[it]}" }}")
        }
    }
}
