/*
 * Drives the scan and boost stages of the memory screen. onCreate decides from the last recorded
 * boost time whether a boost ran within 60 seconds, and onViewCreated passes that flag to
 * startScan. The state observer runs each stage's progress text on a background thread and then
 * advances the view model. Scan leads to markBoost, and Boost leads to markDone, either at once
 * for a recent boost or after a dotted wait.
 */
package com.zennora.connect.sq.function.boost

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.ads.AdManager
import app.ads.model.AdRequest
import app.stats.StatisticsManager
import app.stats.bean.Protocol103Bean
import app.device.monitor.RecordCounter
import app.device.monitor.RecordType
import com.logic.supportlib.utils.threadpool.runInBackground
import com.logic.supportlib.utils.threadpool.runOnMain
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseViewModelFragment
import kotlinx.android.synthetic.main.fragment_memory_boost_process.*

class MemoryBoostProcessFragment : BaseViewModelFragment<MemoryBoostViewModel>() {
    override fun getLayoutId(): Int? = R.layout.fragment_memory_boost_process

    private var recentlyBoosted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val durationSec =
            RecordCounter.getLastTime(RecordType.MEMORY_BOOST).let { (System.currentTimeMillis() - it) / 1000 }
        recentlyBoosted = durationSec <= 60
        // The fragment itself is the lifecycle owner here, and registration happens in onCreate,
        // before onViewCreated dispatches Scan.
        getViewModel().state.observe(
            this,
            Observer { state ->
                if (state == null) return@Observer
                when (state) {
                    MemoryBoostViewModel.BoostState.Scan -> {
                        runInBackground {
                            // Fifty steps of 100 ms take about 5 seconds, and i * 2 + 1 shows 1%,
                            // 3%, up to 99%, never 100%.
                            for (i in 0 until 50) {
                                // Text updates are posted to the main thread; the try skips them
                                // if the view no longer exists.
                                runOnMain {
                                    try {
                                        tv_message.text =
                                            "正在分析内存占用情况（${i * 2 + 1}%）"
                                    } catch (ignored: Exception) {
                                    }
                                }
                                Thread.sleep(100)
                            }
                            getViewModel().markBoost()
                        }
                    }

                    MemoryBoostViewModel.BoostState.Boost -> {
                        // completeBoost starts its background countdown first; the animation swap
                        // then runs on the observer's thread.
                        completeBoost()
                        anim_view_1.cancelAnimation()
                        anim_view_1.visibility = View.INVISIBLE
                        anim_view_2.visibility = View.VISIBLE
                        anim_view_2.playAnimation()
                    }

                    else -> {}
                }
            },
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        anim_view_1.playAnimation()
        getViewModel().startScan(recentlyBoosted)
        loadScanAd()
    }

    private fun loadScanAd() {
        val request =
            AdRequest.Builder()
                .setEntrance(19)
                .setModuleId(10817)
                .build()
        // Uses the same entrance and module as the result fragment's ad, but without its width
        // parameter.
        val adCall = AdManager.obtainAdCall(request)

        AdManager.addPriorityAd(adCall)
    }

    private fun completeBoost() {
        val p103 = Protocol103Bean("c000_in_ram_cli")
        StatisticsManager.track(p103)
        runInBackground {
            // A boost within the last minute skips the wait and marks Done at once.
            if (recentlyBoosted) {
                getViewModel().markDone()
            } else {
                // Fifteen steps of 300 ms take about 4.5 seconds, and i % 3 cycles the trailing
                // dots through 0, 1 and 2.
                for (i in 0 until 15) {
                    runOnMain {
                        try {
                            tv_message.text = "加速中${".".repeat(i % 3)}"
                        } catch (ignored: Exception) {
                        }
                    }
                    Thread.sleep(300)
                }
                getViewModel().markDone()
            }
        }
        // The count and the tab 2 event are recorded immediately, without waiting for the
        // background loop to finish.
        RecordCounter.incrementCount(RecordType.MEMORY_BOOST)
        val p103P = Protocol103Bean("f000_in_ram_show")
        p103P.tab = "2"
        StatisticsManager.track(p103P)
    }
}
