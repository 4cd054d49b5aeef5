/*
 * Forwards four ad lifecycle callbacks to AdReporter.report, each passing a fixed event name
 * together with the ad call, so every callback becomes one report.
 */
package app.ads

import com.logic.tools.bean.AdCall
import app.ad.callback.AdListener

class AdEventLogger : AdListener {
    override fun onAdLoaded(adCall: AdCall) {
        AdReporter.report("ad_click", adCall)
    }

    override fun onAdClicked(adCall: AdCall) {
        AdReporter.report("ad_complete", adCall)
    }

    override fun onAdClosed(adCall: AdCall) {
        AdReporter.report("ad_close", adCall)
    }

    override fun onAdCompleted(adCall: AdCall) {
        AdReporter.report("ad_show", adCall)
    }
}
