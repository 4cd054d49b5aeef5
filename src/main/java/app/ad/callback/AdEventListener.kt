/*
 * Receives an ad call's start, elapsed-time ticks, errors and end; each callback defaults to doing
 * nothing.
 */
package app.ad.callback

import app.ads.model.AdError
import com.logic.tools.bean.AdCall

interface AdEventListener {
    fun onAdStart(adCall: AdCall) {}
    fun onAdTick(time: Long, adCall: AdCall) {}
    fun onAdError(adCall: AdCall, adError: AdError) {}
    fun onAdEnd(adCall: AdCall) {}
}
