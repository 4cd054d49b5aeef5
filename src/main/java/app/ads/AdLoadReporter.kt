/*
 * Reports ad loading stages through AdReporter: start, failure as a load event marked fail, and
 * end. On end, Toutiao responses also get their interaction type reported.
 */
package app.ads

import com.logic.tools.bean.AdCall
import app.ad.callback.AdEventListener
import app.ads.model.AdError

class AdLoadReporter : AdEventListener {
    override fun onAdStart(adCall: AdCall) {
        AdReporter.report("ad_start_load", adCall)
    }

    override fun onAdError(adCall: AdCall, adError: AdError) {
        AdReporter.buildAndReport("ad_load", adCall, "fail")
    }

    override fun onAdEnd(adCall: AdCall) {
        AdReporter.report("ad_load", adCall)
        dispatchToutiao(adCall, AdTypeReporter::reportAdType)
    }
}
