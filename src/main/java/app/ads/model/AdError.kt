package app.ads.model

/**
 * failMessage defaults to "Unknown" when only a code, or no message, is given.
 */
class AdError(
    val failCode: Int,
    failMessage: String? = "Unknown"
) {
    val failMessage: String = failMessage ?: "Unknown"

    override fun toString(): String {
        return "AdError(failCode=$failCode, failMessage='$failMessage')"
    }
}
