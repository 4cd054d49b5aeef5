/*
 * Loads a rewarded video ad by slot id and hands the outcome to an AdResultListener. loadAd logs,
 * creates the ad, attaches a RewardVideoListener around the caller's listener and then starts
 * load. That wrapper logs each result and forwards an AdError on failure or the loaded ad on
 * success.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.ads2.RewardVideoAd
import app.device.monitor.LogUtils

class RewardVideoAdLoader : BaseAdLoader<RewardVideoAd>() {

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<RewardVideoAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求腾讯激励视频广告，adId:$adId")

        val tencentRewardVideoAd = RewardVideoAd()
        tencentRewardVideoAd.setLoadListener(RewardVideoListener(listener))
        tencentRewardVideoAd.load(context, adId)
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        // True only for AdSource.Tencent together with AdType.RewardVideo; any other source or
        // type gives false.
        return adSource == AdSource.Tencent && adType == AdType.RewardVideo
    }

    class RewardVideoListener(private val listener: AdResultListener<RewardVideoAd>) :
        RewardVideoAd.RewardVideoLoadListener {

        override fun onError(errorCode: Int, message: String) {
            LogUtils.debug("ad-lib","请求腾讯激励视频广告失败，errorCode:$errorCode, message:$message")
            listener.onFailure(AdError(errorCode,message))
        }

        override fun onLoaded(adBean: RewardVideoAd) {
            LogUtils.debug("ad-lib","请求腾讯激励视频广告成功，adBean:$adBean")
            listener.onSuccess(adBean)
        }

    }
}
