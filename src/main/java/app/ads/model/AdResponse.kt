/*
 * Wraps an SDK ad module result. It turns the source and type codes into enums, then takes the ad
 * id and the SDK ad object from the first entry of the ad view list.
 */
package app.ads.model

import app.device.ads.request.data.AdData

class AdResponse(
    val adTag: String,
    val adModuleInfo: AdData
) {
    var adSource: AdSource = AdSource.UnKnown
    var adType: AdType = AdType.UnKnown
    var adId: String = "null"
    var adBean: Any
    init {
        val baseModuleInfoBean = adModuleInfo.baseModuleInfoBean
        adSource = AdSource.fromValue(baseModuleInfoBean.adSourceValue)
        adType = AdType.fromValue(baseModuleInfoBean.adTypeValue)

        val sdkAdSourceAdInfoBean = adModuleInfo.sdkAdSourceAdInfoBean
        // first() throws NoSuchElementException on an empty list, so construction fails for a
        // module without ad views.
        val adWrapper = sdkAdSourceAdInfoBean.adViewList.first()
        adId = adWrapper.appKey
        adBean = adWrapper.adObject
    }

    override fun toString(): String {
        return "AdResponse(adModuleInfo=$adModuleInfo, adSource=$adSource, adType=$adType, adId=\'$adId\', adBean=$adBean)"
    }
}
