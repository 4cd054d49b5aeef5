/*
 * Forwards each AdEventListener event to every registered listener, so one group can be passed
 * where a single listener is expected. Each dispatch loops over a snapshot copy, so adding a
 * listener during a callback does not disturb the loop in progress.
 */
package app.ad.callback

import app.ads.model.AdError
import com.logic.tools.bean.AdCall

class AdEventListenerGroup : AdEventListener {
    val listeners = mutableListOf<AdEventListener>()

    fun addListener(callback: AdEventListener) {
        // Duplicates are found by equals, so adding the same listener twice registers it once.
        if (!listeners.contains(callback)) listeners += callback
    }

    fun copyListeners(): List<AdEventListener> = listeners.toList()

    override fun onAdStart(adCall: AdCall) {
        copyListeners().forEach {
            it.onAdStart(adCall)
        }
    }

    override fun onAdTick(time: Long, adCall: AdCall) {
        copyListeners().forEach {
            it.onAdTick(time, adCall)
        }
    }

    override fun onAdError(adCall: AdCall, adError: AdError) {
        copyListeners().forEach {
            it.onAdError(adCall, adError)
        }
    }

    override fun onAdEnd(adCall: AdCall) {
        copyListeners().forEach {
            it.onAdEnd(adCall)
        }
    }


}
