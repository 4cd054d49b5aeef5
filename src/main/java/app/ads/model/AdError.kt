package app.ads.model

/**
 * failMessage defaults to "Unknown" when only a code is given.
 */
class AdError(
    val failCode: Int,
    val failMessage: String = "Unknown"
) {
    override fun toString(): String {
        return "AdError(failCode=$failCode, failMessage='$failMessage')"
    }
}
