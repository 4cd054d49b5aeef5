/*
 * Wraps the Umeng SDK: init configures it once at startup, and the other calls turn app events,
 * errors and feedback into SDK events.
 */
package app.umeng

import android.app.Application
import android.content.Context
import app.core.AppHolder
import app.core.AppPowerHelper
import app.device.monitor.LogUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class Analytics {

    companion object {
        fun init(application: Application, appKey: String, messageSecret: String) {
            AppPowerHelper.initUmeng(application ,appKey, messageSecret)
            // SDK logging follows the app's own log switch.
            UMConfigure.setLogEnabled(LogUtils.isLogEnabled())
            // Pages are collected automatically rather than through manual page calls.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            UMConfigure.setProcessEvent(true)
            //设置敏感数据加密
            UMConfigure.setEncryptEnabled(true)
            //自动采集未处理异常
            MobclickAgent.setCatchUncaughtExceptions(true);
        }

        fun reportError(context: Context, msg: String) {
            MobclickAgent.reportError(context, msg)
        }
        /**
         * 事件
         */
        fun onEvent(operation: String) {
            // Uses the application context, so callers need not pass one; reportFeedback uses the
            // context it is given instead.
            MobclickAgent.onEvent(AppHolder.application, operation)
        }

        /**
         * 带参数事件
         */
        @JvmStatic
        fun onEventWithParams(operation: String, params: String) {
            // The params string is sent as the event's single label value.
            MobclickAgent.onEvent(AppHolder.application, operation, params)
        }

        /**
         * Same as onEventWithParams under another name.
         */
        @JvmStatic
        fun reportEvent(event: String, value: String) = onEventWithParams(event, value)

        /**
         * User feedback goes out as the "feedback" event with the text as its label.
         */
        @JvmStatic
        fun reportFeedback(context: Context, text: String) {
            MobclickAgent.onEvent(context, "feedback", text)
        }
    }
}
