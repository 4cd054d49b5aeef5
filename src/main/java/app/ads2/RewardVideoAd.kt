/*
 * Loads and shows a Tencent reward video ad. The SDK listener sends load success and errors to the
 * load callback, and it sends show, click and close to the event listener. The reward callback is
 * what drives onVideoComplete, and the SDK's own video-complete callback is ignored.
 */
package app.ads2

import android.content.Context
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class RewardVideoAd : BaseAdController<RewardVideoAd.RewardVideoLoadListener, RewardVideoAd.RewardVideoAdListener>() {
    interface RewardVideoLoadListener : LoadCallback<RewardVideoAd>
    interface RewardVideoAdListener : EventListener {
        fun onVideoComplete()
    }

    private var rewardVideoAd: RewardVideoAD? = null

    private val listener = object : RewardVideoADListener {
        override fun onADLoad() {
            getLoadListener()?.onLoaded(this@RewardVideoAd)
        }

        override fun onVideoCached() {

        }

        override fun onADShow() {
            getEventListener()?.onAdShow()
        }

        override fun onADExpose() {

        }

        override fun onReward(map: MutableMap<String, Any>?) {
            getEventListener()?.onVideoComplete()
        }

        override fun onADClick() {
            getEventListener()?.onAdClick()
        }

        override fun onVideoComplete() {

        }

        override fun onADClose() {
            getEventListener()?.onAdClose()
        }

        override fun onError(error: AdError?) {
            getLoadListener()?.onError(error?.errorCode ?: -200, error?.errorMsg ?: "未知错误")
        }
    }

    override fun reset() {
        super.reset()

        rewardVideoAd = null
    }

    fun load(context: Context, adId: String) {
        // Each load replaces any earlier ad object with a new one and starts its request.
        this.rewardVideoAd = RewardVideoAD(context, adId, listener)
        this.rewardVideoAd?.loadAD()
    }

    fun show() {
        // hasShown is read as false when no ad exists, so show does nothing before load. It also
        // skips an ad that has already been shown.
        if (this.rewardVideoAd?.hasShown()?:false) {
            return
        }

        this.rewardVideoAd?.showAD()
    }
}
