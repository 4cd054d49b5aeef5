/*
 * Declares callbacks for ad load, show and failure events, plus a query deciding whether to
 * intercept a given ad.
 */
package app.ads

import app.ads.model.AdSource
import app.ads.model.AdType

interface AdDataListener {
    fun onAdLoad(adSource: AdSource, adType: AdType, adId: String)
    fun onAdShow(adSource: AdSource?, adType: AdType?, adId: String?)
    fun onAdFail(adSource: AdSource, adType: AdType, adId: String)

    fun shouldIntercept(adSource: AdSource?, adType: AdType?, adId: String?): Boolean
}
