/*
 * Record for event 102 whose payload joins settings and type between || markers and leaves
 * featureId out; toString lists only the fields that are set.
 */
package app.stats.bean

/**
 * 102 统计参数类
 * @param featureId 功能id
 */
class Protocol102Bean(val featureId: Int) : StatisticsBean() {
    /**
     * settings 设置信息
     */
    var settings: String? = null

    /**
     * 类型
     */
    var type: String? = null

    override fun toPayload(): String {
        // Example: settings "a" with type unset gives ||a||null||, since the template prints null.
        return "||$settings||$type||"
    }

    override fun toString(): String {
        var string = "102协议统计对象[功能id：$featureId"
        if (settings != null) {
            string += ", 设置信息：$settings"
        }
        if (type != null) {
            string += ", 类型：$type"
        }
        string += "]"
        return string
    }
}
