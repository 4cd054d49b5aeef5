/*
 * Gives Java callers a static call that hands AdsInitHelper's app key and every id in AppIdList to
 * AdsRequestHelper.cacheAdsFiles.
 */
package app.base.ads.request.preload

import android.content.Context
import app.ads.config.AppIdList
import app.ads.request.AdsInitHelper
import app.ads.request.AdsRequestHelper

object AdPreloader {
    /**
     * Warms the slot-config cache for every slot id of the app, in the background.
     */
    @JvmStatic
    fun preload(context: Context) {
        AdsRequestHelper.cacheAdsFiles(AdsInitHelper.appKey, AppIdList.appIds)
    }
}
