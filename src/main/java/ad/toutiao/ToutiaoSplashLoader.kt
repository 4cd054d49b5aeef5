/*
 * Loads a Toutiao splash ad and reports it through an AdResultListener, retrying on timeout within
 * a limited window. loadAd builds a 1080×1920 slot and calls loadSplash. loadSplash starts the SDK
 * request inside execute and registers an anonymous SplashAdListener. A timeout within 3000 ms of
 * this loader's creation calls loadSplash again with the same slot and listener. A later timeout,
 * an error or a null ad ends in onFailure.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.core.AppHolder
import app.device.monitor.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.logic.supportlib.utils.threadpool.execute

class ToutiaoSplashLoader : BaseAdLoader<TTSplashAd>() {
    /**
     * Set once when the loader is constructed, not per request. The retry window in onTimeout is
     * therefore measured from construction and shared by every loadAd call on this instance.
     */
    val startTime = System.currentTimeMillis()

    override fun loadAd(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        listener: AdResultListener<TTSplashAd>
    ) {
        LogUtils.debug("ad-lib", "开始请求头条开屏广告，adId:$adId")
        loadSplash(
            AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), listener
        )
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Toutiao && adType == AdType.Splash
    }

    private fun loadSplash(slot: AdSlot, listener: AdResultListener<TTSplashAd>) {
        execute {
            TTAdSdk.getAdManager().createAdNative(AppHolder.application)
                .loadSplashAd(slot, object : TTAdNative.SplashAdListener {
                    override fun onError(errorCode: Int, message: String?) {
                        LogUtils.debug("ad-lib", "请求头条开屏广告失败，errorCode:$errorCode，message:$message")
                        listener.onFailure(AdError(errorCode, message))
                    }

                    override fun onSplashAdLoad(ttSplashAd: TTSplashAd?) {
                        // A null ad is turned into a failure with -200 rather than passed to
                        // onSuccess.
                        if (ttSplashAd == null) {
                            onError(-200, "广告为空")
                            return
                        }
                        LogUtils.debug("ad-lib", "请求头条开屏广告成功，ttSplashAd：$ttSplashAd")
                        listener.onSuccess(ttSplashAd)
                    }

                    // For example, a timeout 1200 ms after construction starts another request,
                    // while one at 3100 ms fails with -200.
                    override fun onTimeout() {
                        // 自加载器创建起3秒内超时则重新请求
                        if (System.currentTimeMillis() - startTime < 3000) {
                            loadSplash(slot, listener)
                        } else {
                            LogUtils.debug("ad-lib", "请求头条开屏广告超时")
                            listener.onFailure(AdError(-200, "请求超时"))
                        }
                    }
                })
        }
    }
}
