/*
 * Loads one unified native ad for AdSource.Tencent requests of type Native or FullScreenNative.
 * loadAd() creates a NativeUnifiedAD for the code id and asks it for a single ad. NativeListener
 * turns the SDK's answer into exactly one call on the AdResultListener. On success that call
 * carries the first ad. An empty list or a no-ad result produces an AdError instead.
 */
package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType
import app.device.monitor.LogUtils
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData

class FullScreenNativeAdLoader : BaseAdLoader<NativeUnifiedADData>() {

    override fun loadAd(context: Context, adRequest: AdRequest, adId: String, listener: AdResultListener<NativeUnifiedADData>) {
        LogUtils.debug("ad-lib","开始请求腾讯原生/自定义自渲染广告，adId:$adId")
        // Requests one ad, and only the first entry of the returned list is used in any case.
        NativeUnifiedAD(context,adId, NativeListener(listener)).loadData(1)
    }

    override fun supports(adSource: AdSource, adType: AdType): Boolean {
        return adSource == AdSource.Tencent && (adType == AdType.Native || adType == AdType.FullScreenNative)
    }

    class NativeListener(private val listener: AdResultListener<NativeUnifiedADData>): NativeADUnifiedListener {
        override fun onADLoaded(adList: MutableList<NativeUnifiedADData>?) {
            // A null list and an empty list are treated the same, as a failure with code -200.
            if (adList != null && adList.isNotEmpty()) {
                val ad = adList[0]
                LogUtils.debug("ad-lib", "请求腾讯原生/自定义自渲染广告成功，adBean:$ad")
                listener.onSuccess(ad)
            } else {
                LogUtils.debug("ad-lib", "请求腾讯原生/自定义自渲染广告失败，列表返回为空")
                listener.onFailure(AdError(-200, "列表返回为空"))
            }
        }

        override fun onNoAD(adError: com.qq.e.comm.util.AdError?) {
            LogUtils.debug("ad-lib", "请求腾讯原生/自定义自渲染广告失败，errorCode:${adError?.errorCode}, message:${adError?.errorMsg}")
            // A null SDK error maps to code -200 with a default message, the same code an empty
            // list gets.
            listener.onFailure(AdError(adError?.errorCode ?: -200, adError?.errorMsg ?: "未知原因"))
        }

    }
}
