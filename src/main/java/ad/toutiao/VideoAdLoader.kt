/*
 * Loads a video ad by slot id and reports it through an AdResultListener. loadAd creates the ad,
 * attaches a VideoListener wrapping the caller's listener and calls load. adRequest is not read.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.ads2.VideoAd
import app.device.monitor.LogUtils

class VideoAdLoader : BaseAdLoader<VideoAd>() {
    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<VideoAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求腾讯视频广告，adId:$adId")

        val ad = VideoAd()
        ad.setLoadListener(VideoListener(listener))
        ad.load(context, adId)
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        // Matches AdType.Video only, so AdType.RewardVideo returns false here.
        return adSource == AdSource.Tencent && adType == AdType.Video
    }

    class VideoListener(private val listener: AdResultListener<VideoAd>) : VideoAd.VideoAdListener {
        override fun onError(errorCode: Int, message: String) {
            LogUtils.debug("ad-lib", "请求腾讯视频广告失败，message:$message")
            // Only the message is logged on error, but both errorCode and message reach the caller
            // in the AdError.
            listener.onFailure(AdError(errorCode, message))
        }

        override fun onLoaded(adBean: VideoAd) {
            LogUtils.debug("ad-lib", "请求腾讯视频广告成功，tencentVideoAd:$adBean")
            listener.onSuccess(adBean)
        }
    }
}
