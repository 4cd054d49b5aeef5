/*
 * Hosts the CPU cool down flow as three fragments swapped in one container, driven by the phase
 * LiveData of CpuViewModel. Phase 0 shows the scan, 1 moves to the countdown, and any other value
 * leads to the result screen. An ad call is requested along the way, and its id is saved in adId
 * when it ends loading. Closing that ad triggers the result screen; if no ad is found, the result
 * screen is shown at once. Transitions carry the temperature views as shared elements when the
 * outgoing screen's views exist.
 */
package com.zennora.connect.sq.function.cpu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.logic.supportlib.utils.threadpool.runOnMainThread
import com.logic.tools.bean.AdCall
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseViewModelActivity
import com.zennora.connect.sq.common.CommonTextView

import app.ads.AdManager
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.device.monitor.PrefsHelper
import app.device.monitor.ScreenUtils

class CpuMainActivity : BaseViewModelActivity<CpuViewModel>() {

    /**
     * Holds the id from the latest onAdEnd of a call made by loadAd(false); loadAd(true) reads it
     * to find that call again.
     */
    private var adId: String? = null

    override fun getLayoutId() = R.layout.activity_cpu_main

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.setFullScreen(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.setStatusBarStyle(this)

        // Only a nonzero status bar height shifts the top bar down, by that many pixels.
        ScreenUtils.getStatusBarHeight(this).let {
            if (it != 0) {
                findViewById<FrameLayout>(R.id.layout_bar).run {
                    val lp = layoutParams as ConstraintLayout.LayoutParams
                    lp.setMargins(0, it, 0, 0)
                    setLayoutParams(lp)
                }
            }
        }

        val viewModel = getViewModel()
        viewModel.let {
            it.phase().observe(this, Observer { phase ->
                when (phase) {
                    // scan
                    0 -> {
                        // Within a minute of the last full cool down, the ad is requested already
                        // at scan time; CpuCoolDownDoneFragment writes the stored key.
                        if (System.currentTimeMillis() - PrefsHelper.getInstance().getLong("key_last_cool_down_time", 0) < 60 * 1000) {
                            loadAd(false)
                        }
                        showScanFragment()
                    }
                    // cool down
                    1 -> {
                        // Phase 1 requests the ad again, plus the result screen's ad, then swaps
                        // fragments. This relies on phase 0 having shown the scan fragment,
                        // because transitionScanToCoolDown reads its view with !!.
                        loadAd(false)
                        loadDoneAd()
                        transitionScanToCoolDown()
                    }
                    else -> {
                        // Phase 2, set by CpuCoolDownFragment when the target is reached, lands
                        // here.
                        loadAd(true)
                    }
                }
            })
        }

        findViewById<CommonTextView>(R.id.tv_title).run {
          text = getString(R.string.cpu_cool_down)
        }
        findViewById<ImageView>(R.id.iv_back).run {
            setOnClickListener {
                finish()
            }
        }
    }

    private fun loadAd(usingCache: Boolean) {
        if (usingCache) {
            // Show the ad loaded earlier, or go straight to the result
            val call = AdManager.findAdByTag(adId ?: "")
            if (call != null) {
                call.show(this)
            } else {
                transitionCoolDownToDone()
            }
        } else {
            val call =
            AdManager.obtainAdCall(
                AdRequest.Builder()
                    .setModuleId(10821)
                    .setEntrance(15)
                    .build()
            )
            call.bindActivity(this)
            call.setEventListener(object : AdEventListener {
                override fun onAdEnd(adCall: AdCall) {
                    // Each finished load overwrites adId, so when calls from both phase 0 and
                    // phase 1 exist, the last one to end wins.
                    adId = adCall.getAdId()
                }

                override fun onAdError(adCall: AdCall, adError: AdError) {}
            })
            call.setAdListener(object : AdListener {
                override fun onAdRequest(adCall: AdCall) {}

                override fun onAdClosed(adCall: AdCall) {
                    AdManager.releaseAd(adCall.getAdId())
                    // Closing the ad is what moves the flow from cool down to done, on the main
                    // thread whichever thread the callback arrives on.
                    runOnMainThread(this@CpuMainActivity) { transitionCoolDownToDone() }
                }

            })
            AdManager.addPriorityAd(call)
        }
    }

    private fun loadDoneAd() {
        // Uses the same module, entrance and width parameter as the request in
        // CpuCoolDownDoneFragment, made before that screen opens. Its callbacks do nothing and no
        // activity is bound.
        val call = AdManager.obtainAdCall(AdRequest.Builder().setModuleId(10823)
                .setEntrance(16)
                .putParam("ekavw", ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 24)
                .build())
        call.setEventListener(object : AdEventListener {
            override fun onAdEnd(adCall: AdCall) {
            }
        })
        call.setAdListener(object : AdListener {
            override fun onAdShown(adCall: AdCall) {}
            override fun onAdClosed(adCall: AdCall) {}
        })
        AdManager.addPriorityAd(call)
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(
                    Intent(context, CpuMainActivity::class.java)
            )
        }
    }

    /**
     * Lazy, so each fragment is created once per activity and every later transaction reuses the
     * same instance.
     */
    private val scanFragment by lazy { CpuScanFragment() }

    private fun showScanFragment() {
        supportFragmentManager.beginTransaction()
                .replace(com.zennora.connect.sq.R.id.container, scanFragment)
                .commitNowAllowingStateLoss()
    }

    private val coolDownFragment by lazy { CpuCoolDownFragment() }
    private val coolDownDoneFragment by lazy { CpuCoolDownDoneFragment() }

    private fun transitionScanToCoolDown() {
        // Both lookups use !!, so this must only run while the scan fragment has its view.
        val tvTemperature = scanFragment.getContentView()!!.findViewById<TextView>(R.id.tv_temperature)
        val tvTemperatureUnit = scanFragment.getContentView()!!.findViewById<TextView>(R.id.tv_temperature_unit)

        // commitNowAllowingStateLoss applies the swap synchronously and does not throw if the
        // activity state has already been saved.
        supportFragmentManager.beginTransaction()
                .addSharedElement(tvTemperature, tvTemperature.transitionName)
                .addSharedElement(tvTemperatureUnit, tvTemperatureUnit.transitionName)
                .replace(R.id.container, coolDownFragment)
                .commitNowAllowingStateLoss()
    }

    private fun transitionCoolDownToDone() {
        // ?. is used because this also runs from loadAd(true) or an ad close, when the countdown
        // screen may have no view; in that case the replace happens without shared elements.
        val tvTemperature = coolDownFragment.getContentView()?.findViewById<TextView>(R.id.tv_temperature)
        val tvTemperatureUnit = coolDownFragment.getContentView()?.findViewById<TextView>(R.id.tv_temperature_unit)

        if (tvTemperature != null && tvTemperatureUnit != null) {
            supportFragmentManager.beginTransaction()
                .addSharedElement(tvTemperature, tvTemperature.transitionName)
                .addSharedElement(tvTemperatureUnit, tvTemperatureUnit.transitionName)
                .replace(R.id.container, coolDownDoneFragment)
                .commitNowAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, coolDownDoneFragment)
                .commitNowAllowingStateLoss()
        }
    }
}
