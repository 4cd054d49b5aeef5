package app.stats.bean

/**
 * 基础的统计参数类
 */
sealed class StatisticsBean {

    /**
     * 转化数据
     */
    abstract fun toPayload(): String
}
