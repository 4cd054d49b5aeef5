/*
 * Reports a Toutiao SDK ad's interaction type as a t000_ad_type statistics event, with the ad id
 * as target and the request id as position.
 */
package app.ads

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import app.ads.model.AdResponse
import app.stats.StatisticsManager
import app.stats.bean.Protocol103Bean

object AdTypeReporter {
    fun reportAdType(adRequestId: String, adResponse: AdResponse) {
        val adId = adResponse.adId
        val adBean = adResponse.adBean
        // Only the four listed Toutiao ad classes supply interactionType; any other ad object
        // yields -1.
        val type = if (adBean is TTFeedAd) {
            adBean.interactionType
        } else if (adBean is TTNativeExpressAd) {
            adBean.interactionType
        } else if (adBean is TTRewardVideoAd) {
            adBean.interactionType
        } else if (adBean is TTFullScreenVideoAd) {
            adBean.interactionType
        } else {
            -1
        }
        val bean = Protocol103Bean("t000_ad_type")
        bean.target = adId
        // Type 2 becomes tab "2" and type 4 becomes tab "1". Anything else, including -1, becomes
        // "-1"; for example, a reward video with type 4 is tracked with tab "1".
        bean.tab = if (type == 2) "2" else if (type == 4) "1" else "-1"
        bean.position = adRequestId
        StatisticsManager.track(bean)
    }
}
