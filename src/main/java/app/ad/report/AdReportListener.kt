/*
 * Records func-ad events through AdEventTracker when an ad loads or completes, using the ad's
 * funcId as the tab.
 */
package app.ad.report

import app.ad.callback.AdListener
import com.logic.tools.bean.AdCall

class AdReportListener: AdListener {
    override fun onAdLoaded(adCall: AdCall) {
        // funcId 2 sends position "1", and ids 3, 6 and 8 send "2"; any other id records nothing.
        // Example: funcId 6 gives tab "6", position "2".
        when (adCall.adInfo().funcId()) {
            2 -> {
                AdEventTracker.clickFuncAd("2", "1")
            }

            3 -> {
                AdEventTracker.clickFuncAd("3", "2")
            }

            6 -> {
                AdEventTracker.clickFuncAd("6", "2")
            }

            8 -> {
                AdEventTracker.clickFuncAd("8", "2")
            }
        }
    }

    override fun onAdCompleted(adCall: AdCall) {
        // Uses the same id mapping as onAdLoaded, but reports through showFuncAd.
        when (adCall.adInfo().funcId()) {
            2 -> {
                AdEventTracker.showFuncAd("2", "1")
            }

            3 -> {
                AdEventTracker.showFuncAd("3", "2")
            }

            6 -> {
                AdEventTracker.showFuncAd("6", "2")
            }

            8 -> {
                AdEventTracker.showFuncAd("8", "2")
            }
        }
    }
}
