/*
 * Loads a full-screen ad by slot id and reports the result through an AdResultListener. loadAd
 * logs the request, creates the ad, wires in a FullScreenListener that wraps the caller's
 * listener, then calls load. adRequest is not read here.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.ads2.FullScreenAd
import app.device.monitor.LogUtils

class FullScreenAdLoader : BaseAdLoader<FullScreenAd>() {

    override fun loadAd(context: Context, adRequest: AdRequest, adId: String, listener: AdResultListener<FullScreenAd>) {
        LogUtils.debug("ad-lib","开始请求腾讯全屏广告，adId:$adId")
        val tencentFullScreen = FullScreenAd()
        tencentFullScreen.setLoadListener(FullScreenListener(listener))
        tencentFullScreen.load(context,adId)
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Tencent && adType == AdType.FullScreen
    }

    class FullScreenListener(private val listener: AdResultListener<FullScreenAd>):
        FullScreenAd.FullScreenAdListener {
        override fun onError(errorCode: Int, message: String) {
            LogUtils.debug("ad-lib","请求腾讯全屏广告失败，errorCode:$errorCode, message:$message")
            // The ad's error code and message are passed through unchanged in an AdError, so
            // callers see the same values that were just logged.
            listener.onFailure(AdError(errorCode,message))
        }

        override fun onLoaded(adBean: FullScreenAd) {
            LogUtils.debug("ad-lib","请求腾讯全屏广告成功，adBean:$adBean")
            listener.onSuccess(adBean)
        }
    }
}
