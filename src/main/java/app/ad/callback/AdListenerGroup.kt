/*
 * Forwards each AdListener lifecycle event, from request through completion, to every registered
 * listener in the order they were added. A listener already present by equals is not added again,
 * and every dispatch iterates a copy of the list, so a listener can register another from inside a
 * callback without breaking the loop.
 */
package app.ad.callback

import com.logic.tools.bean.AdCall

class AdListenerGroup : AdListener {
    val listeners = mutableListOf<AdListener>()

    fun addListener(callback: AdListener) {
        if (!listeners.contains(callback)) listeners += callback
    }

    fun copyListeners(): List<AdListener> = listeners.toList()

    override fun onAdRequest(adCall: AdCall) {
        copyListeners().forEach { it.onAdRequest(adCall) }
    }

    override fun onAdLoaded(adCall: AdCall) {
        copyListeners().forEach { it.onAdLoaded(adCall) }
    }

    override fun onAdShown(adCall: AdCall) {
        copyListeners().forEach { it.onAdShown(adCall) }
    }

    override fun onAdClicked(adCall: AdCall) {
        copyListeners().forEach { it.onAdClicked(adCall) }
    }

    override fun onAdClosed(adCall: AdCall) {
        copyListeners().forEach { it.onAdClosed(adCall) }
    }

    override fun onAdCompleted(adCall: AdCall) {
        copyListeners().forEach { it.onAdCompleted(adCall) }
    }
}
