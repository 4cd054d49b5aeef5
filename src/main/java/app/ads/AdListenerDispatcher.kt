/*
 * On ad completion, notifies each interceptor registered on AdManager with the response's source,
 * type and id, passing nulls when the call has no response.
 */
package app.ads

import com.logic.tools.bean.AdCall
import app.ad.callback.AdListener

class AdListenerDispatcher : AdListener {
    override fun onAdCompleted(adCall: AdCall) {
        for (interceptor in AdManager.interceptors) {
            val adResponse = adCall.adResponse
            interceptor.onAdShow(
                adResponse?.adSource,
                adResponse?.adType,
                adResponse?.adId,
            )
        }
        // Runs the interface's default completion handling after all interceptors.
        super.onAdCompleted(adCall)
    }
}
