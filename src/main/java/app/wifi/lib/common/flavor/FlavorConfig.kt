/*
 * Fixes one AppConfig for this build: channel, service name, a set of ids, and agreement and
 * policy pages loaded from the app's assets. It is built on first access, and getConfig, static
 * for Java, always returns that same instance.
 */
package app.wifi.lib.common.flavor

import app.config.AppConfig

object FlavorConfig {

    private val config = AppConfig(
        channel = "huawei",
        serviceName = "超级WiFi服务",
        appsFlyerDevKey = "zennoraAfDevKey0",
        appKey = "100016",
        toutiaoAppId = "5100016",
        tencentAppId = "1100016",
        baiduAppId = "b1600016",
        kuaishouAppId = "516000016",
        rewardVideoId = "946000001",
        bannerId = "946000002",
        splashId = "887000003",
        interstitialId = "946000004",
        agreementUrl = "file:///android_asset/html/agreement.html",
        policyUrl = "file:///android_asset/html/policy.html"
    )

    @JvmStatic
    fun getConfig(): AppConfig = config
}
