/*
 * Record for event 103. toPayload lays out eight slots between || markers in a fixed order, and
 * toString lists the operation plus only the fields that are set.
 */
package app.stats.bean

/**
 * 103 统计参数类
 * @param operation 操作码
 */
class Protocol103Bean(val operation: String) : StatisticsBean() {
    /**
     * 统计对象
     */
    var target: String? = null

    /**
     * 入口
     */
    var entry: String? = null

    /**
     * 选项卡
     */
    var tab: String? = null

    /**
     * 位置
     */
    var position: String? = null

    /**
     * 关联对象
     */
    var relatedObject: String? = null

    /**
     * 备注
     */
    var remark: String? = null

    override fun toPayload(): String {
        // The third slot is always the literal 1. Example: target "btn" and operation "click",
        // with the rest unset, give ||btn||click||1||null||null||null||null||null||.
        return "||$target||$operation||1||$entry||$tab||$position||$relatedObject||$remark||"

    }

    override fun toString(): String {
        var string = "103协议统计对象[操作码：$operation"
        if (target != null) {
            string += ", 统计对象：$target"
        }
        if (entry != null) {
            string += ", 入口：$entry"
        }
        if (tab != null) {
            string += ", Tab：$tab"
        }
        if (position != null) {
            string += ", 位置：$position"
        }
        if (relatedObject != null) {
            string += ", 关联对象：$relatedObject"
        }
        if (remark != null) {
            string += ", 备注：$remark"
        }
        string += "]"
        return string
    }
}
