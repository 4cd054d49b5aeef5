/*
 * Holds the ad SDK app ids, ad placement ids and the agreement and policy links. Each is read from
 * the flavor config when Constant is first accessed and then kept for the life of the process.
 */
package app.ui.dialog

import app.wifi.lib.common.flavor.FlavorConfig

object Constant {

    val TOUTIAO_APP_ID = FlavorConfig.getConfig().toutiaoAppId
    val TENCENT_APP_ID = FlavorConfig.getConfig().tencentAppId
    val BAIDU_APP_ID = FlavorConfig.getConfig().baiduAppId
    val KUAISHOU_APP_ID = FlavorConfig.getConfig().kuaishouAppId

    val rewardVideoId = FlavorConfig.getConfig().rewardVideoId
    val bannerId = FlavorConfig.getConfig().bannerId
    val splashId = FlavorConfig.getConfig().splashId
    val interstitialId = FlavorConfig.getConfig().interstitialId

    val agreementUrl = FlavorConfig.getConfig().agreementUrl
    val policyUrl = FlavorConfig.getConfig().policyUrl
}
