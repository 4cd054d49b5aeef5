/*
 * Shows the result screen after a CPU cool down and fills an ad slot below it. It reads the
 * activity-scoped CpuViewModel, so the figure shown is the same targetDrop the countdown screen
 * counted to. A timestamp in PrefsHelper decides between the full result and a short tip, and
 * CpuMainActivity reads the same key when the flow starts. Once the view exists, an ad is
 * requested, and its callbacks show it in the ad_content container and later hide it.
 */
package com.zennora.connect.sq.function.cpu

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionInflater

import com.logic.supportlib.utils.threadpool.runOnMainThread
import com.logic.tools.bean.AdCall
import com.logic.tools.ui.ProxyAdContentView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseFragment

import app.ads.AdManager
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.model.AdRequest
import app.device.monitor.PrefsHelper
import app.device.monitor.ScreenUtils
import app.ad.report.AdEventTracker

class CpuCoolDownDoneFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_cpu_cool_down_done

    private lateinit var viewModel: CpuViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to the activity, not the fragment, so this is the same instance
        // that CpuCoolDownFragment and CpuMainActivity use.
        viewModel = requireActivity().run {
            ViewModelProviders.of(this)[CpuViewModel::class.java]
        }

        // Shared element transitions need API 21, so below that the temperature views get no move
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElementEnterTransition = TransitionInflater.from(requireContext())
                    .inflateTransition(android.R.transition.move)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both steps use view!!, so they must run here, after the view has been created.
        initTemperatureViews()
        loadAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadAd() {
        requestAd()
    }

    private fun requestAd() {
        // The width param is the screen width in dp minus 24, e.g. a screen 360 dp wide gives 336.
        val call = AdManager.obtainAdCall(AdRequest.Builder().setModuleId(10823)
                .setEntrance(16)
                .putParam("ekavw", ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 24)
                .build())
        call.bindActivity(requireActivity())
        call.setEventListener(object : AdEventListener {
            override fun onAdEnd(adCall: AdCall) {
                try {
                    // The callback may arrive after the view is destroyed; then view!! throws and
                    // the catch leaves the screen as it is.
                    adCall.showIn(view!!.findViewById<ProxyAdContentView>(R.id.ad_content))
                } catch (e: Exception) {
                }
            }
        })
        call.setAdListener(object : AdListener {
            override fun onAdShown(adCall: AdCall) {
                runOnMainThread(this@CpuCoolDownDoneFragment) {
                    try {
                        // Visibility changes are posted through runOnMainThread because the thread
                        // the listener is called on is not fixed.
                        view!!.findViewById<FrameLayout>(R.id.ad_content).setVisibility(View.VISIBLE)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onAdClosed(adCall: AdCall) {
                runOnMainThread(this@CpuCoolDownDoneFragment) {
                    try {
                        view!!.findViewById<FrameLayout>(R.id.ad_content).setVisibility(View.GONE)
                    } catch (e: Exception) {
                    }
                }
                // The release runs at once on the callback's own thread, not inside the posted
                // block, so it may happen before the container is hidden.
                AdManager.releaseAd(adCall.getAdId())
            }
        })
        AdManager.addPriorityAd(call)
    }

    private fun initTemperatureViews() {
        // Push the result image below the status bar
        ScreenUtils.getStatusBarHeight(requireContext()).let {
            if (it != 0) {
                view!!.findViewById<ImageView>(R.id.iv_result).run {
                    val lp = layoutParams as ConstraintLayout.LayoutParams
                    // The top margin is the status bar height plus 94 dp; e.g. a 63 px bar with
                    // dpToPx(94) = 247 gives 310 px. A zero height leaves the layout's margin
                    // untouched.
                    lp.setMargins(0, it + ScreenUtils.dpToPx(94), 0, 0)
                    setLayoutParams(lp)
                }
            }
        }
        val tvTemperature = view!!.findViewById<TextView>(R.id.tv_temperature)
        tvTemperature.setText(viewModel.targetDrop().toString())
        val currentCoolDownTime = System.currentTimeMillis()
        // The default of 0 makes the very first run pass the one-minute check.
        val lastCoolDownTime = PrefsHelper.getInstance().getLong("key_last_cool_down_time", 0)
        // A repeated cool down within a minute only shows the "already optimal" tip
        if (currentCoolDownTime - lastCoolDownTime > 60 * 1000) {
            // Only this branch stores the new time, so the minute counts from the last full
            // result. E.g. with the last full result at 100 s and now at 150 s, 50 000 ms have
            // passed: only the tip is shown and the stored time stays at 100 s.
            AdEventTracker.showInCpu("3")
            PrefsHelper.getInstance().putLong("key_last_cool_down_time", System.currentTimeMillis())
            tvTemperature.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_temperature_unit).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
        } else {
            AdEventTracker.showInCpu("4")
            view!!.findViewById<TextView>(R.id.tv_tips_interval).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_tips_interval).text = "已是最优状态"
        }
    }

}
