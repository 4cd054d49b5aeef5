/*
 * Routes analytics records to the event service after a one-time init. init stores the parameters
 * once, guarded by the live state that it then marks true. track and trackProtocol19 read those
 * parameters, so calling either before init throws, because params is lateinit. In debug mode
 * nothing is sent and only the payload is logged. Otherwise each record type goes out under its
 * own event name, with toPayload as the event's value.
 */
package app.stats

import app.core.BaseHelper
import app.device.monitor.LogUtils
import app.stats.bean.Protocol102Bean
import app.stats.bean.Protocol103Bean
import app.stats.bean.Protocol105Bean
import app.stats.bean.StatisticsBean
import app.umeng.Analytics
import java.util.Locale

/**
 * 统计管理类
 */
object StatisticsManager : BaseHelper() {

    private lateinit var params: StatisticsParams


    /**
     * 初始化统计
     */
    @JvmStatic
    fun init(params: StatisticsParams) {
        val live = liveState
            .value
        if (live == true) {
            return
        }
        this.params = params
        LogUtils.debug("supportLib-statistics", "初始化统计")
        liveState
            .postValue(true)
    }

    /**
     * 开始上报
     */
    @JvmStatic
    fun track(bean: StatisticsBean) {
        // Example: in release mode a Protocol103Bean skips this branch and is sent as
        // Statistics103 with its ||-separated payload.
        if (params.isDebug) {
            LogUtils.debug(
                "supportLib-statistics",
                "发起统计（Debug模式不真正上传统计）：${bean.toPayload()}"
            )
            return
        }
        when (bean) {
            is Protocol102Bean -> {
                LogUtils.debug("supportLib-statistics", "发起102统计-> $bean，实时上传统计")
                Analytics.onEventWithParams(
                    "Statistics102",
                    bean.toPayload()
                )
            }

            is Protocol103Bean -> {
                LogUtils.debug("supportLib-statistics", "发起103统计-> $bean，实时上传统计")
                Analytics.onEventWithParams(
                    "Statistics103",
                    bean.toPayload()
                )
            }

            is Protocol105Bean -> {
                LogUtils.debug("supportLib-statistics", "发起105统计->$bean，实时上传统计")
                Analytics.onEventWithParams(
                    "Statistics105",
                    bean.toPayload()
                )
            }
        }
    }

    /**
     * 发起19协议统计
     */
    @JvmStatic
    fun trackProtocol19() {
        LogUtils.debug("supportLib-statistics", "统计19协议")
        if (params.isDebug) {
            LogUtils.debug(
                "supportLib-statistics",
                "统计19协议（Debug模式不真正上传统计）：" +
                        "channelId:${supportParams.channelId}，" +
                        "language:${Locale.getDefault().language}"
            )
            return
        }
        // Sent without parameters; the channel and language appear only in the debug log.
        Analytics.onEvent("Statistics19")
    }

}
