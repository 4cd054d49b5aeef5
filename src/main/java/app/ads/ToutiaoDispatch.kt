package app.ads

import com.logic.tools.bean.AdCall
import app.ads.model.AdResponse
import app.ads.model.AdSource

fun dispatchToutiao(adCall: AdCall, callback: (String, AdResponse) -> Unit) {
    invokeForToutiao(adCall, callback)
}

// Passes the request id and response on only for Toutiao ads
fun invokeForToutiao(adCall: AdCall, callback: (String, AdResponse) -> Unit) {
    // A call without a response, or from another source, never invokes the callback.
    adCall.adResponse?.let {
        if (it.adSource == AdSource.Toutiao) {
            // The numeric request id is passed as text, e.g. 1234 becomes "1234".
            callback(adCall.adRequest.adRequestId.toString(), it)
        }
    }
}
