/*
 * Shows the power saving result text with a native ad below it. The activity calls loadResultAd
 * before the page is shown. When the ad call reports onAdEnd, the ad is stored in loadedAd and
 * shown at once if the view exists; otherwise onViewCreated shows it later. showAd clears loadedAd
 * once the ad is shown, and closing the ad hides its container and releases it through AdManager.
 */
package com.zennora.connect.sq.function.power_saving.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.AdManager
import app.ads.model.AdRequest
import app.device.monitor.ScreenUtils
import com.logic.supportlib.utils.threadpool.runOnMainThread
import com.logic.tools.bean.AdCall
import com.logic.tools.ui.ProxyAdContentView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseFragment

/**
 * Result page: type 1 after closing apps, type 2 when there was nothing to close; a native ad
 * below.
 */
class PowerSavingResultFragment : BaseFragment() {

    /** The loaded ad, kept until the view exists to show it in. */
    private var loadedAd: AdCall? = null

    override fun getLayoutId() = R.layout.fragment_power_saving_result

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the type is 2; any value other than 1 gets the second text.
        val type = arguments?.getInt("fragment_type") ?: 2
        view.findViewById<TextView>(R.id.result_tips).setText(
            if (type == 1) R.string.power_saving_result_txt1 else R.string.power_saving_result_txt2
        )
        loadedAd?.let { showAd(it) }
    }

    /**
     * Called by the activity before this page is shown, so the ad can be ready with it.
     */
    fun loadResultAd() {
        val call = AdManager.obtainAdCall(
            AdRequest.Builder().setModuleId(10831)
                .setEntrance(17)
                .putParam("ekavw", ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 24)
                .build()
        )
        call.setEventListener(object : AdEventListener {
            override fun onAdEnd(adCall: AdCall) {
                // Stored first, so if the view does not exist yet, showAd returns early and
                // onViewCreated picks the ad up later.
                loadedAd = adCall
                runOnMainThread(this@PowerSavingResultFragment) { showAd(adCall) }
            }
        })
        call.setAdListener(object : AdListener {
            override fun onAdClosed(adCall: AdCall) {
                runOnMainThread(this@PowerSavingResultFragment) {
                    // The view may be gone by the time this runs, so the lookup is null-safe.
                    view?.findViewById<View>(R.id.ad_content)?.visibility = View.GONE
                }
                AdManager.releaseAd(adCall.getAdKey())
            }
        })
        AdManager.addPriorityAd(call)
    }

    private fun showAd(adCall: AdCall) {
        // With no view it returns before clearing loadedAd, leaving the ad for onViewCreated.
        val container = view?.findViewById<ProxyAdContentView>(R.id.ad_content) ?: return
        loadedAd = null
        container.visibility = View.VISIBLE
        adCall.showIn(container)
    }
}
