/*
 * Loads one ad request through a timed loader, using the given Activity when there is one and the
 * application context otherwise; progress and results go to the caller's timer listener.
 */
package app.ads

import android.app.Activity
import app.ad.callback.AdTimerListener
import app.ad.loader.AdLoader
import app.ad.loader.TimedAdLoader
import app.ads.model.AdRequest
import app.core.AppHolder
import app.device.monitor.LogUtils

class AdLoadRequest(private val adRequest: AdRequest) {
    private val loader: AdLoader = TimedAdLoader()

    fun load(activity: Activity?, adCallback: AdTimerListener) {
        val context = activity ?: AppHolder.application
        LogUtils.debug("ad-lib", "开始加载广告, adRequest:$adRequest, context:$context")
        loader.load(context, adRequest, adCallback)
    }
}
