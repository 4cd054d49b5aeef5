/*
 * Lists ad sources with integer codes; fromValue maps any unmatched code to UnKnown.
 */
package app.ads.model

enum class AdSource(val value: Int) {
    Toutiao(64),
    Tencent(62),
    Kuaishou(69),
    Mediation(70),
    Debug(300),
    Null(1000),
    UnKnown(-1),

    ;
    companion object {
        fun fromValue(value: Int): AdSource {
            return values().find { it.value == value } ?: UnKnown
        }
    }
}
