package app.stats

/**
 * 初始化参数
 * @param isDebug 设置是否是debug环境
 */
class StatisticsParams(
    val isDebug: Boolean,
)
