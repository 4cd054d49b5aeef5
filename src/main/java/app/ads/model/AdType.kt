/*
 * Lists ad formats by integer code; fromValue returns the matching entry or UnKnown, so 4 gives
 * RewardVideo and 12 gives UnKnown.
 */
package app.ads.model

enum class AdType(val value: Int) {
    Banner(1),
    FullScreen(2),
    Native(3),
    RewardVideo(4),
    PartScreenNative(5),
    Feed(6),
    Video(7),
    Splash(8),
    BannerNative(9),
    FeedExpress(10),
    FullScreenNative(11),
    UnKnown(-1);

    companion object {
        fun fromValue(value: Int): AdType {
            return values().find { it.value == value } ?: UnKnown
        }
    }
}
