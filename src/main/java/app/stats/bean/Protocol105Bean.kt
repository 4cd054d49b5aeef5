/*
 * Record for event 105. Its ten fields default to empty text, except type 0 and version "1", and
 * toPayload joins them with || and no outer markers.
 */
package app.stats.bean

/**
 * 105 统计参数类
 */
class Protocol105Bean : StatisticsBean() {
    var type: Int = 0

    var entry: String = ""

    var tab: String = ""

    var version: String = "1"

    var position: String = ""

    var source: String = ""

    var sessionId: String = ""

    var extra1: String = ""

    var extra2: String = ""

    var extra3: String = ""

    override fun toPayload(): String {
        return "$type||$entry||$tab||$version||$position||$source||$sessionId||$extra1||$extra2||$extra3"
    }

}
