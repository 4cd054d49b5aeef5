/*
 * Each time the app returns to the foreground, this object checks the top activity against a fixed
 * set of screens and asks canShowSplash whether the server-configured daily limit and spacing
 * allow a showing. If both pass, it launches the splash screen and records one more showing.
 * register must be called before any callback arrives, and unregister stops them. canShowSplash
 * reads its limits from ServerConfig and today's count and last time from RecordCounter.
 * recordShown adds to that count, so each launch feeds the next check. Background events are
 * ignored.
 */
package app.dialog2

import app.core.AppHolder
import app.device.monitor.ActivityTracker
import app.device.monitor.ForegroundTracker
import app.device.monitor.ForegroundTracker.ForegroundListener
import app.device.monitor.LogUtils
import app.device.monitor.RecordCounter
import app.device.monitor.RecordType
import app.server.config.ServerConfig
import com.zennora.connect.sq.accelerate.AccelerateActivity
import com.zennora.connect.sq.connecting.ConnectingActivity
import com.zennora.connect.sq.function.boost.MemoryBoostActivity
import com.zennora.connect.sq.function.cpu.CpuMainActivity
import com.zennora.connect.sq.function.junk.JunkMainActivity
import com.zennora.connect.sq.function.power_saving.view.PowerSavingActivity
import com.zennora.connect.sq.home.HomeActivity
import com.zennora.connect.sq.home.HomeWifiInfoActivity
import com.zennora.connect.sq.netspeed.NetSpeedActivity
import com.zennora.connect.sq.qrcode.QRActivity
import com.zennora.connect.sq.safe.SafeCheckActivity
import com.zennora.connect.sq.settings.AboutActivity
import com.zennora.connect.sq.settings.AgreementActivity
import com.zennora.connect.sq.settings.CourseActivity
import com.zennora.connect.sq.settings.FeedbackActivity
import com.zennora.connect.sq.settings.PolicyActivity
import com.zennora.connect.sq.splash.SplashActivity

/**
 * 开屏广告触发
 */
object SplashAdController : ForegroundListener {

    /**
     * 页面白名单
     */
    @JvmField
    val activityWhitelist = listOf<Class<*>>(
        HomeActivity::class.java,
        SafeCheckActivity::class.java,
        AccelerateActivity::class.java,
        NetSpeedActivity::class.java,
        QRActivity::class.java,
        HomeWifiInfoActivity::class.java,
        ConnectingActivity::class.java,
        CourseActivity::class.java,
        AboutActivity::class.java,
        FeedbackActivity::class.java,
        PolicyActivity::class.java,
        AgreementActivity::class.java,

        PowerSavingActivity::class.java,
        CpuMainActivity::class.java,
        MemoryBoostActivity::class.java,
        JunkMainActivity::class.java
    )

    /**
     * 前台
     */
    override fun onForeground() {
        // This is null when no activity is tracked, and that case falls to the not-allowed branch.
        val activity = ActivityTracker.getTopActivity()
        LogUtils.error("splash_manager", "当前topActivity为：$activity")
        // contains compares Class objects, so only these exact classes match; a subclass of a
        // listed activity is refused.
        if (activity != null && activityWhitelist.contains(activity.javaClass)) {
            if (canShowSplash()) {
                // 去展示开屏广告
                SplashActivity.launch(AppHolder.application, 5)
                // The showing is recorded right after the launch call, so the next foreground
                // check sees the raised count.
                recordShown()
            } else {
                LogUtils.error("splash_manager", "AB控制，不能展示开屏广告")
            }
        } else {
            LogUtils.error("splash_manager", "当前${activity}不允许显示开屏广告")
        }
    }

    /**
     * 后台
     */
    override fun onBackground() {

    }

    /**
     * 是否能展示开屏
     */
    fun canShowSplash(): Boolean {
        val splashBean = ServerConfig.getInternal920Bean().splash
        val todayCount = RecordCounter.getTodayCount(RecordType.SPLASH)
        LogUtils.error("splash_manager", "开屏AB-当天展示次数：$todayCount")
        val showTimeLimited = splashBean.showTimeLimited
        LogUtils.error("splash_manager", "开屏AB-配置限制次数：$showTimeLimited")
        // A limit of 0 turns showing off altogether. For example, with a limit of 3 and 2 showings
        // today the check passes, but with 3 showings it returns false.
        if (todayCount < showTimeLimited && showTimeLimited != 0) {
            val lastTime = RecordCounter.getLastTime(RecordType.SPLASH)
            // A last time of 0 is treated as no earlier showing, so the interval check is skipped.
            if (lastTime == 0L) {
                LogUtils.error("splash_manager", "开屏AB-无上次时间，未展示过")
                return true
            } else {
                // Integer division cuts the interval to whole seconds: 59,999 ms gives 59. With
                // protectTime 60 that is still inside the protect window, while 60,000 ms gives 60
                // and passes.
                val intervalTime = (System.currentTimeMillis() - lastTime) / 1000
                LogUtils.error("splash_manager", "开屏AB-间隔时间：${intervalTime}秒")
                val protectSecond = splashBean.protectTime
                LogUtils.error("splash_manager", "开屏AB-配置保护时间：${protectSecond}秒")
                if (intervalTime >= protectSecond) {
                    // 展示
                    return true
                } else {
                    LogUtils.error("splash_manager", "开屏AB-在保护时间内")
                }
            }
        } else {
            LogUtils.error("splash_manager", "开屏AB-展示次数达到上限或上限为0")
        }
        return false
    }

    /**
     * onForeground is not called until this object has been added to ForegroundTracker.
     */
    fun register() {
        ForegroundTracker.addListener(this)
    }

    fun unregister() {
        ForegroundTracker.removeListener(this)
    }

    /**
     * 记录开屏广告展示
     */
    fun recordShown() {
        RecordCounter.incrementCount(RecordType.SPLASH)
    }

}
