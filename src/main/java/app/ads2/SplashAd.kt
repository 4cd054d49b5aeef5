/*
 * Fetches a Tencent splash ad without showing it, then shows it later in a container the caller
 * supplies. Loading needs an Activity context; otherwise the load callback gets -200 and nothing
 * is fetched. SDK callbacks map loaded and no-ad to the load callback, and they map present, click
 * and dismiss to the event listener.
 */
package app.ads2

import android.content.Context
import android.view.ViewGroup
import app.ads.AdSdkManager
import app.device.monitor.isActivity
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class SplashAd : BaseAdController<SplashAd.SplashAdListener, SplashAd.SplashEventListener>() {
    interface SplashAdListener : LoadCallback<SplashAd>
    interface SplashEventListener : EventListener

    private var splashAd: SplashAD? = null

    private val listener = object : SplashADListener {
        override fun onNoAD(error: AdError?) {
            getLoadListener()?.onError(error?.errorCode ?: -200, error?.errorMsg ?: "未知原因")
        }

        override fun onADDismissed() {
            getEventListener()?.onAdClose()
        }

        override fun onADPresent() {
            getEventListener()?.onAdShow()
        }

        override fun onADClicked() {
            getEventListener()?.onAdClick()
        }

        override fun onADTick(millisUntilFinished: Long) {
        }

        override fun onADExposure() {
        }

        override fun onADLoaded(expireTimestamp: Long) {
            // 开屏加载回来后，将开屏的 controller 交给加载回调
            getLoadListener()?.onLoaded(this@SplashAd)
        }
    }

    fun load(context: Context, adId: String) {
        if (!context.isActivity()) {
            // 腾讯开屏广告请求需要Activity参数
            getLoadListener()?.onError(-200, "腾讯开屏广告请求需要Activity参数")
            return
        }
        // 拉取开屏广告时，最多请求3s
        splashAd = SplashAD(context, AdSdkManager.tencentAppId, adId, listener, 3000)
        // fetchAdOnly only fetches, so show must be called with a container afterwards. Calling
        // show before load does nothing because splashAd is still null.
        splashAd?.fetchAdOnly()
    }

    fun show(adContainer: ViewGroup) {
        // 显示广告
        splashAd?.showAd(adContainer)
    }
}
