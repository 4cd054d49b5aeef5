package app.ui.dialog

import app.wifi.main.common.flavor.FlavorConfig

object Constant {

    /**
     * Each value is read once, when Constant is first accessed; later FlavorConfig results are not
     * picked up.
     */
    val TOUTIAO_APP_ID = FlavorConfig.getConfig().toutiaoAppId
    val TENCENT_APP_ID = FlavorConfig.getConfig().tencentAppId
    val BAIDU_APP_ID = FlavorConfig.getConfig().baiduAppId
    val KUAISHOU_APP_ID = FlavorConfig.getConfig().kuaishouAppId

    val rewardVideoId = FlavorConfig.getConfig().rewardVideoId
    val bannerId = FlavorConfig.getConfig().bannerId
    val splashId = FlavorConfig.getConfig().splashId
    val interstitialId = FlavorConfig.getConfig().interstitialId

    /**
     * Pages of the user agreement and the privacy policy, shipped in the assets.
     */
    @JvmField
    var agreementUrl = "file:///android_asset/agreement.html"
    @JvmField
    var policyUrl = "file:///android_asset/privacy_policy.html"
}
