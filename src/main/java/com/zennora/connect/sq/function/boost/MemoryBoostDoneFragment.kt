/*
 * Shows the boost result from the view model's boostAmount and requests a native ad for
 * ad_content. A formatted amount of 0.0 shows a fixed message with an empty unit and description,
 * and is tracked as tab 4. Any other amount shows the number and unit, and is tracked as tab 3.
 * The ad's event listener reveals ad_content and fills it when loading ends. Its close listener
 * hides the container again and releases the ad by its id.
 */
package com.zennora.connect.sq.function.boost

import android.os.Bundle
import android.view.View
import app.ads.AdManager
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.stats.StatisticsManager
import app.stats.bean.Protocol103Bean
import app.device.monitor.ScreenUtils
import app.device.monitor.SizeFormatter
import com.logic.supportlib.utils.threadpool.runOnMain
import com.logic.tools.bean.AdCall
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseViewModelFragment
import kotlinx.android.synthetic.main.fragment_memory_boost_result.*

class MemoryBoostDoneFragment : BaseViewModelFragment<MemoryBoostViewModel>() {
    override fun getLayoutId(): Int? = R.layout.fragment_memory_boost_result

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // formatSize returns an amount and unit pair; startScan sets boostAmount to 0 when its
        // isInMinute argument is true, which leads to the first branch.
        val (amount, unit) = SizeFormatter.formatSize(getViewModel().boostAmount)
        // The test is on the formatted double, not on the raw byte count.
        if (amount == 0.0) {
            tv_num.text = "已是最优状态"
            tv_num.setTextSize(24f)
            tv_unit.text = ""
            tv_desc.text = ""
            val p103 = Protocol103Bean("f000_in_ram_show")
            p103.tab = "4"
            StatisticsManager.track(p103)
        } else {
            tv_num.text = amount.toString()
            tv_unit.text = unit
            tv_desc.text = "已释放"
            val p103 = Protocol103Bean("f000_in_ram_show")
            p103.tab = "3"
            StatisticsManager.track(p103)
        }
        refreshAd()
    }

    private fun loadAd() {
        // The extra parameter is the screen width converted from px to dp, minus 24, with the
        // conversion applied before the subtraction.
        val request =
            AdRequest.Builder()
                .setEntrance(19)
                .setModuleId(10817)
                .putParam(
                    "ekavw",
                    ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 24,
                )
                .build()
        val adCall = AdManager.obtainAdCall(request).apply {
            setAdEventListener(object : AdEventListener {
                override fun onAdEnd(adCall: AdCall) {
                    // 这里可以更新原生广告的内容
                    this@MemoryBoostDoneFragment.runOnMain {
                        try {
                            ad_content.visibility = View.VISIBLE
                            adCall.showIn(ad_content)
                        } catch (ignored: Exception) {
                        }
                    }
                }

                override fun onAdError(adCall: AdCall, adError: AdError) {
                }
            })
            setAdListener(object : AdListener {
                override fun onAdClosed(adCall: AdCall) {
                    this@MemoryBoostDoneFragment.runOnMain {
                        try {
                            ad_content.visibility = View.GONE
                        } catch (ignored: Exception) {
                        }
                    }
                    // Releasing happens right after the hide is posted, without waiting for it to
                    // run on the main thread.
                    AdManager.releaseAd(adCall.getId())
                }

                override fun onAdShown(adCall: AdCall) {
                }

                override fun onAdClicked(adCall: AdCall) {
                }
            })
        }
        AdManager.addPriorityAd(adCall)
    }

    // Only delegates to loadAd, so each call queues a new ad request.
    private fun refreshAd() {
        loadAd()
    }
}
