/*
 * Wraps a Tencent unified interstitial ad. load needs an Activity, sets muted always-autoplay
 * video options and requests the ad. The SDK listener reports receipt to the load callback and
 * reports open, click and close to the event listener. show only displays an ad the SDK still
 * reports as valid, and reset clears the listeners and destroys the ad.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

class FullScreenAd : BaseAdController<FullScreenAd.FullScreenAdListener, FullScreenAd.InterstitialEventListener>() {
    interface FullScreenAdListener : LoadCallback<FullScreenAd>
    interface InterstitialEventListener : EventListener

    private var interstitialAd: UnifiedInterstitialAD? = null
    private val listener = object : UnifiedInterstitialADListener {
        // Receipt of the ad counts as loaded; video caching, exposure and leaving the app are not
        // forwarded.
        override fun onADReceive() {
            getLoadListener()?.onLoaded(this@FullScreenAd)
        }

        override fun onVideoCached() {
        }

        override fun onNoAD(error: AdError?) {
            getLoadListener()?.onError(error?.errorCode ?: -200, error?.errorMsg ?: "未知原因")
        }

        override fun onADOpened() {
            getEventListener()?.onAdShow()
        }

        override fun onADExposure() {
        }

        override fun onADClicked() {
            getEventListener()?.onAdClick()
        }

        override fun onADLeftApplication() {
        }

        override fun onADClosed() {
            getEventListener()?.onAdClose()
        }
    }

    override fun reset() {
        super.reset()

        interstitialAd?.destroy()
        interstitialAd = null
    }

    fun load(context: Context, adId: String) {
        // Loading needs an Activity. Any other Context is reported through onError with -200, and
        // nothing is requested.
        if (context !is Activity) {
            getLoadListener()?.onError(-200, "腾讯全屏广告请求需要Activity参数")
            return
        }

        interstitialAd = UnifiedInterstitialAD(context, adId, listener)

        // 设置视频配置
        val videoOption: VideoOption = VideoOption.Builder()
            .setAutoPlayMuted(true) // 设置视频广告打开时是否静音
            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS) // 设置自动播放策略
            .build()
        interstitialAd?.setVideoOption(videoOption)

        interstitialAd?.loadAD()
    }

    fun show(activity: Activity): Boolean {
        try {
            // Returns true only when an ad exists and isValid is true. No ad, an invalid ad or any
            // exception thrown while showing gives false.
            return if (interstitialAd?.isValid == true) {
                this.interstitialAd?.show(activity)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            return false
        }
    }
}
