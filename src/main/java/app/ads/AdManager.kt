/*
 * Queues ad requests (AdCall) and loads them on one background thread, with at most two loads
 * pending at a time. Callers get or create a call with obtainAdCall, queue it with addAd or
 * addPriorityAd, and later free it with releaseAd. The thread parks until onInitFinished and wakes
 * on each unpark. Each load reports through AdRequestCallback, which moves the call through states
 * 1 queued, 2 loading, 3 loaded and 5 failed, sends events to the shared listener groups and frees
 * a slot. Loaded calls stay in the list until they are released or their cache time runs out.
 */
package app.ads

import android.os.SystemClock
import app.ad.callback.AdEventListener
import app.ad.callback.AdEventListenerGroup
import app.ad.callback.AdListener
import app.ad.callback.AdListenerGroup
import app.ad.callback.AdTimerListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdResponse
import app.ads.model.AdSource
import app.ads.model.AdType
import app.device.ads.request.data.AdData
import app.device.monitor.LogUtils
import app.stats.StatisticsManager
import app.stats.bean.Protocol103Bean
import com.logic.tools.bean.AdCall
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.LockSupport
import kotlin.math.ceil

// 广告请求中心管理器，统一管理广告的请求、加载和回收。
object AdManager {
    @Volatile
    private var initialized = false    // 是否已初始化完成
    /**
     * Shared between callers and the loader thread; the copy-on-write list lets the thread iterate
     * while others add or remove.
     */
    private val adCalls = CopyOnWriteArrayList<AdCall>() // 需要处理的广告请求(AdCall)列表

    private val adLoaderHub = AdEventListenerGroup() // 广告生命周期回调
    private val behaviorHub = AdListenerGroup() // 广告用户行为回调

    var forceSource: AdSource = AdSource.UnKnown
        private set
    var forceType: AdType = AdType.UnKnown
        private set
    val skipAd: MutableList<Pair<AdSource, AdType>> = mutableListOf()
    val interceptors = arrayListOf<AdDataListener>()

    @JvmStatic
    fun startLoader() {
        startThread()
    }

    @JvmStatic
    fun addInterceptor(interceptor: AdDataListener) {
        interceptors.add(interceptor)
    }

    @JvmStatic
    fun createAdCall(adRequest: AdRequest): AdCall {
        return AdCall(adRequest).apply {
            LogUtils.debug("ad-lib", "创建新的广告请求: $this")
        }
    }

    /**
     * Reuses the first listed call with an equal AdRequest that is neither consumed (4) nor failed
     * (5); otherwise it returns a new call, which is not in the list until addAd or addPriorityAd.
     */
    @JvmStatic
    fun obtainAdCall(adRequest: AdRequest): AdCall {
        // 查找AdRequest相同且状态不为4、5的广告请求进行复用
        return adCalls.firstOrNull { it.getAdRequest() == adRequest && it.getState() != 4 && it.getState() != 5 }?.also {
            LogUtils.debug("ad-lib", "根据AdRequest，回收再利用一个未使用过的广告请求：$it")
            it.reuse(adRequest)
        } ?: createAdCall(adRequest)
    }


    /**
     * 根据adCallTag释放广告
     * @param adCallTag 广告的唯一Tag
     * @param force 强制释放广告
     */
    @JvmStatic
    fun releaseAd(adCallTag: String, force: Boolean = false) {
        // An unknown tag does nothing; a call not yet consumed (state 4) stays listed as a cache
        // unless force is set.
        val adCall = findAdByTag(adCallTag)
        // 广告已经消费，或强制释放
        if (adCall != null && (adCall.getState() == 4 || force)) {
            LogUtils.debug("ad-lib", "释放广告：$adCall")
            adCalls.remove(adCall)
            adCall.release()
        } else if (adCall != null) {
            LogUtils.debug("ad-lib", "广告还没消费，暂时不释放广告，先缓存")
        }
    }

    /**
     * Works like addAd but puts the call at the head of the list, so the loader thread, which
     * takes the first queued call, picks it next.
     */
    @JvmStatic
    fun addPriorityAd(adCall: AdCall) {
        if (adCall.getState() == 0) {
            adCall.setState(1)
            adCalls.add(0, adCall)
            LogUtils.debug("ad-lib", "添加最高优先级广告请求到请求列表：$adCall")
        } else {
            LogUtils.debug("ad-lib", "广告请求已在请求列表中：$adCall")
        }
        unparkLoader()
        dispatchAdCall(adCall)
        adCall.setLoadCallback(adLoaderHub)
        adCall.setBehaviorCallback(behaviorHub)
    }

    @JvmStatic
    fun addAd(adCall: AdCall) {
        // Only a fresh call (state 0) is marked queued and listed, so adding the same call twice
        // does not list it twice.
        if (adCall.getState() == 0) {
            adCall.setState(1)
            adCalls.add(adCall)
            LogUtils.debug("ad-lib", "添加广告请求到请求列表：$adCall")
        } else {
            LogUtils.debug("ad-lib", "广告请求已在请求列表中：$adCall")
        }
        // If the thread is not parked yet, unpark leaves a permit, so its next park returns at
        // once and this wakeup is not lost.
        unparkLoader()
        // A call that is already loading or loaded gets its start and end events replayed instead
        // of being requested again.
        dispatchAdCall(adCall)
        adCall.setLoadCallback(adLoaderHub)
        adCall.setBehaviorCallback(behaviorHub)
    }


    /**
     * 根据广告的唯一Tag找到对应的广告对象
     * @param adTag 广告的唯一Tag
     */
    @JvmStatic
    fun findAdByTag(adTag: String): AdCall? {
        return adCalls.firstOrNull { it.getAdTag() == adTag }
    }

    @JvmStatic
    fun onInitFinished() {
        LogUtils.debug("ad-lib", "初始化完，解锁线程")
        // The flag is volatile so the loader thread sees it after the unpark below.
        initialized = true
        unparkLoader()
        registerDefaultCallbacks()
    }

    /**
     * 广告请求处理线程
     */
    private val loaderThread = Thread {
        while (true) {
            // At most two loads may be pending; beyond that, or before init, the thread parks
            // until a load finishes or a new call arrives.
            if (!initialized || pendingCount.get() >= 2) {
                LogUtils.debug(
                    "ad-lib",
                    "没有初始化完，或者当前并发请求数大于最大值，阻塞线程" + initialized + ", " + pendingCount.get()
                )
                LockSupport.park()
            } else {
                LogUtils.debug("ad-lib", "处理广告请求，解锁线程")
                recycleFinishedAds()
                // The first queued call (state 1) in list order is taken, so calls added with
                // addPriorityAd go first.
                val adCall = adCalls.firstOrNull { it.getState() == 1 }
                if (adCall != null) {
                    requestAd(adCall)
                } else {
                    LogUtils.debug("ad-lib", "没有需要处理的广告请求，阻塞线程")
                    LockSupport.park()
                }
            }
            Thread.sleep(300) // 每次处理间隔300毫秒
        }
    }

    /**
     * Counts loads started by requestAd and not yet ended by onAdLoaded or onLoadFailed.
     */
    private val pendingCount: AtomicInteger = AtomicInteger(0)

    /**
     * 解锁广告处理线程
     */
    private fun unparkLoader() {
        LockSupport.unpark(loaderThread)
    }

    fun addBehaviorCallback(behaviorCallback: AdListener) {
        behaviorHub.addListener(behaviorCallback)
    }

    fun addLoadCallback(loadCallback: AdEventListener) {
        adLoaderHub.addListener(loadCallback)
    }

    private fun registerDefaultCallbacks() {
        addBehaviorCallback(AdEventLogger())
        addBehaviorCallback(AdListenerDispatcher())
        addLoadCallback(AdLoadReporter())
    }

    /**
     * Any other state sends nothing here; for those, the events come later from AdRequestCallback.
     */
    private fun dispatchAdCall(adCall: AdCall) {
        when (adCall.getState()) {
            // 广告正在加载中，回调开始加载
            2 -> {
                LogUtils.debug("ad-lib", "请求正在请求中，回调开始加载：$adCall")
                adCall.notifyLoadCallback { it.onAdStart(adCall) }
            }
            // 广告已经加载完，回调成功
            3 -> {
                LogUtils.debug("ad-lib", "请求已经请求完，直接回调加载成功：$adCall")
                adCall.notifyLoadCallback { it.onAdStart(adCall) }
                adCall.notifyLoadCallback { it.onAdEnd(adCall) }
            }
        }
    }


    /**
     * Tracks one load: it sets the call's state as the load moves on and gives back its pending
     * slot when the load ends.
     */
    private class AdRequestCallback(val call: AdCall) : AdTimerListener {
        private var startTime = 0L
        private var isCallDurationNotified = false

        fun reportLoadTime() {
            val consumedTime = SystemClock.elapsedRealtime() - startTime
            LogUtils.debug(
                "ad-lib",
                "请求广告：$call，请求完成时长：$consumedTime"
            )
            val protocol103Bean = Protocol103Bean("t000_time_ad_req")
            // Rounds up to whole seconds: 1200 ms gives ceil(1.2) = 2.0, sent as "2.0".
            protocol103Bean.target = ceil(consumedTime.toDouble() / 1000L).toString()
            protocol103Bean.tab = call.getAdRequest().adEntrance.toString()
            StatisticsManager.track(protocol103Bean)
        }

        override fun onStart() {
            startTime = SystemClock.elapsedRealtime()
            LogUtils.debug("ad-lib", "开始处理广告请求：$call")
            call.setState(2)
            call.notifyLoadCallback { it.onAdStart(call) }
        }

        override fun onTick(duration: Long) {
            // Fires onAdTick once, on the first tick whose duration reaches the call's notify
            // duration; later ticks are ignored.
            if (duration >= call.getNotifyDuration() && !isCallDurationNotified) {
                LogUtils.debug(
                    "ad-lib", "请求广告时长（$duration）触发通知：$call"
                )
                call.notifyLoadCallback { it.onAdTick(duration, call) }
                isCallDurationNotified = true
            }
        }

        override fun onAdLoaded(success: Boolean, adData: AdData?) {
            // A missing result counts as a failure with code -300, whatever the success flag says;
            // that path also frees the slot.
            if (adData == null) {
                onLoadFailed(-300)
                return
            }
            reportLoadTime()
            val adResponse = AdResponse(call.getAdTag(), adData)
            call.setState(3)
            call.setAdResponse(adResponse)
            LogUtils.debug("ad-lib", "请求广告成功：$call")
            call.notifyLoadCallback { it.onAdEnd(call) }
            pendingCount.getAndDecrement()  // 并发请求数减一，解锁线程
            unparkLoader()
        }

        override fun onLoadFailed(errorCode: Int) {
            reportLoadTime()
            LogUtils.debug(
                "ad-lib", "请求广告失败：$call，errorCode: $errorCode"
            )
            // Marked released first, so a retry from onAdError gets a new call.
            call.setState(5)
            call.notifyLoadCallback {
                it.onAdError(
                    call, AdError(errorCode)
                )
            }
            // The call is still listed; recycleFinishedAds removes it on a later pass because of
            // state 5.
            call.release()
            pendingCount.getAndDecrement()  // 并发请求数减一，解锁线程
            unparkLoader()
        }
    }

    private fun requestAd(adCall: AdCall) {
        // The slot is counted before the load starts, so the thread's next check sees it taken at
        // once; the state becomes 2 only when the loader calls onStart.
        pendingCount.getAndIncrement()  // 并发请求数加一
        val adLoadRequest = AdLoadRequest(adCall.getAdRequest())
        // A missing or collected Activity reference passes null, so the load falls back to the
        // application context.
        adLoadRequest.load(adCall.getActivityRef()?.get(), AdRequestCallback(adCall))
    }

    private fun startThread() {
        // The thread can start once; a second start of the ad system keeps it.
        if (loaderThread.state == Thread.State.NEW) loaderThread.start()
    }

    /**
     * 检查广告请求的回收情况
     *
     * 广告请求的状态为5，或者状态为3且距其时间戳已达到缓存时长时，
     * 将其从请求列表移除并释放。
     */
    private fun recycleFinishedAds() {
        // 检查广告请求的回收情况
        for (adCall in adCalls) { // 遍历所有广告请求
            // 判断广告请求的状态是否为5
            val isAdTimeout = adCall.getState() == 5

            // 判断广告请求的状态是否为3，并且距其时间戳已达到缓存时长
            val isCacheExpired =
                adCall.getState() == 3 && System.currentTimeMillis() - adCall.getTimestamp() >= adCall.getCacheDuration()

            // 满足以上两个条件之一，则移除并释放该广告请求
            if (isAdTimeout || isCacheExpired) {
                // For example, a call loaded with timestamp 10000 ms and cache duration 5000 ms is
                // recycled on the first pass at or after 15000 ms.
                LogUtils.debug("ad-lib", "回收广告请求，adCall：$adCall")
                // Removing while iterating is allowed because the loop walks a snapshot of the
                // copy-on-write list.
                adCalls.remove(adCall)
                adCall.release()
            }
        }
    }

}
