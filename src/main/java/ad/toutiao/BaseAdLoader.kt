package ad.toutiao

import android.content.Context
import app.ad.callback.AdResultListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdSource
import app.ads.model.AdType

/**
 * Base for one ad network and format. A subclass reports the outcome of a load through the
 * AdResultListener passed to loadAd.
 */
abstract class BaseAdLoader<T> {
    abstract fun loadAd(context: Context, adRequest: AdRequest, adId: String, listener: AdResultListener<T>)

    fun load(
        context: Context,
        adRequest: AdRequest,
        adId: String,
        onSuccess: (value: Any) -> Unit,
        onFail: (error: AdError) -> Unit
    ) {
        // 根据泛型 T，创建一个 AdResultListener<T> 类型的实例
        val listener = CallbackWrapper<T>(onSuccess, onFail)
        // Wrapping the lambdas lets callers that only hold BaseAdLoader<*> start a typed load.
        // Success is delivered as Any.
        loadAd(context, adRequest, adId, listener)
    }

    /**
     * 用于将两个lambda包装成 AdResultListener<T>
     */
    class CallbackWrapper<T>(
        private val successCallback: (value: Any) -> Unit,
        private val failCallback: (error: AdError) -> Unit
    ) : AdResultListener<T> {
        override fun onSuccess(value: T) {
            // 回调给外部时若需要 Any，可强转
            successCallback(value as Any)
        }

        override fun onFailure(error: AdError) {
            failCallback(error)
        }
    }

    /**
     * AdapterRegistry uses this to pick the first loader that matches.
     */
    abstract fun supports(adSource: AdSource, adType: AdType): Boolean
}
