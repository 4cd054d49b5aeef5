/*
 * Enumerates fixed ad width and height pairs, and toString prints each one as, for example,
 * AdWidthHeightRadio(600x300).
 */
package ad.config

enum class AdSizeRatio(
    val width: Int,
    val height: Int
) {
    Radio600x300(600, 300),
    Radio600x400(600, 400),
    Radio600x500(600, 500),
    Radio600x260(600, 260),
    Radio600x90(600, 90),
    Radio600x150(600, 150),
    Radio640x100(640, 100),
    Radio690x388(690, 388),
    ;

    override fun toString(): String {
        return "AdWidthHeightRadio(${width}x${height})"
    }
}
