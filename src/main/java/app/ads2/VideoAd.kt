/*
 * Loads and shows a Tencent full-screen interstitial that must be a video. load takes the Activity
 * from ActivityTracker, not the Context passed in. It attaches a media listener, sets muted
 * always-autoplay options and requests the full-screen ad. The load callback succeeds only when
 * the received ad is a native video. show displays the ad in the given Activity, and reset clears
 * the listeners and destroys the ad.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import app.device.monitor.ActivityTracker
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.util.AdError

class VideoAd : BaseAdController<VideoAd.VideoAdListener, VideoAd.FullScreenEventListener>() {
    interface VideoAdListener : LoadCallback<VideoAd>
    interface FullScreenEventListener : EventListener {
        fun onVideoComplete()
    }

    private var interstitialAd: UnifiedInterstitialAD? = null
    private val listener = object : UnifiedInterstitialADListener {
        override fun onNoAD(error: AdError?) {
            getLoadListener()?.onError(error?.errorCode ?: -200, error?.errorMsg ?: "未知原因")
        }

        override fun onADReceive() {
            // An ad whose pattern type is not NATIVE_VIDEO, or is null, is reported as error -200
            // instead of being treated as loaded.
            when (interstitialAd?.adPatternType) {
                AdPatternType.NATIVE_VIDEO -> {
                    getLoadListener()?.onLoaded(this@VideoAd)
                }

                else -> {
                    getLoadListener()?.onError(-200, "全屏广告没有加载出视频广告")
                }
            }

        }

        override fun onVideoCached() {

        }

        override fun onADExposure() {

        }

        override fun onADClicked() {
            getEventListener()?.onAdClick()
        }

        override fun onADOpened() {
            getEventListener()?.onAdShow()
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
        // The context argument is not used here; the top Activity from ActivityTracker is. If
        // there is none, the load callback gets -200 and no ad is created.
        val currentActivity = ActivityTracker.getTopActivity()
        if (currentActivity == null) {
            // 腾讯全屏视频请求需要Activity参数
            getLoadListener()?.onError(-200, "腾讯全屏视频请求需要Activity参数")
            return
        }
        interstitialAd = UnifiedInterstitialAD(currentActivity, adId, listener)

        interstitialAd?.setMediaListener(object : UnifiedInterstitialMediaListener {
            override fun onVideoInit() {
            }

            override fun onVideoLoading() {
            }

            override fun onVideoReady(duration: Long) {
            }

            override fun onVideoPageOpen() {
            }

            override fun onVideoStart() {
            }

            override fun onVideoPause() {
            }

            // This is the only media event passed on, and it reaches the event listener as
            // onVideoComplete.
            override fun onVideoComplete() {
                getEventListener()?.onVideoComplete()
            }

            override fun onVideoError(error: AdError?) {
            }

            override fun onVideoPageClose() {

            }
        })

        // 设置视频配置
        val videoOption: VideoOption = VideoOption.Builder()
            .setAutoPlayMuted(true) // 设置视频广告打开时是否静音
            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS) // 设置自动播放策略
            .build()
        interstitialAd?.setVideoOption(videoOption)

        // The ad is loaded with loadFullScreenAD, so show uses the matching showFullScreenAD.
        interstitialAd?.loadFullScreenAD()
    }

    fun show(activity: Activity) {
        interstitialAd?.showFullScreenAD(activity)
    }
}
