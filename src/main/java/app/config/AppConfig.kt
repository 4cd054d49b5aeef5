/*
 * Holds one flavor's constants as read-only properties. The app key stays private and is exposed
 * only through getAppKey() and cgi. For example, app key "k1" with channel "c2" gives the cgi
 * "k1_c2".
 */
package app.config

/**
 * The flavor's fixed values: channel, service name, attribution key, ad platform ids and ad slot
 * ids, the analytics app key and the agreement/policy pages.
 */
class AppConfig(
    val channel: String,
    val serviceName: String,
    val appsFlyerDevKey: String,
    private val appKey: String,
    val toutiaoAppId: String,
    val tencentAppId: String,
    val baiduAppId: String,
    val kuaishouAppId: String,
    val rewardVideoId: String,
    val bannerId: String,
    val splashId: String,
    val interstitialId: String,
    val agreementUrl: String,
    val policyUrl: String
) {
    fun getAppKey(): String = appKey

    /** The log channel id "<appKey>_<channel>". */
    val cgi: String
        get() = "${appKey}_$channel"
}
