/*
 * Runs the memory boost screen. It places the progress fragment first, then swaps in the result
 * fragment and fades the background once the view model's state reaches Done. An interstitial
 * tagged "memory_interaction" is queued when the screen is created. On Done, if that ad is found
 * and is native, it is shown, and its close listener brings up the result. Otherwise the result
 * appears at once.
 */
package com.zennora.connect.sq.function.boost

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.zennora.connect.sq.util.KeyboardListener
import app.ad.callback.AdListener
import app.ads.AdManager
import app.ads.model.AdRequest
import app.ads.model.AdType
import app.stats.StatisticsManager
import app.stats.bean.Protocol103Bean
import app.device.monitor.ScreenUtils
import com.logic.supportlib.utils.threadpool.runOnMain
import com.logic.tools.bean.AdCall
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseViewModelActivity
import kotlinx.android.synthetic.main.activity_memory_boost.*

class MemoryBoostActivity : BaseViewModelActivity<MemoryBoostViewModel>() {
    companion object{
        fun start(context: Context) {
            val intent = Intent(context, MemoryBoostActivity::class.java)
            // A non-Activity context, such as an application or service context, has no task to
            // join, so without FLAG_ACTIVITY_NEW_TASK the startActivity call throws.
            if (context !is Activity) {
                // Activity内启动无需设置该标志位
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
    override fun getLayoutId(): Int? = R.layout.activity_memory_boost

    // Both fragments are built once with the activity, so each replace call swaps in the same
    // instances.
    val processFragment = MemoryBoostProcessFragment()
    private val doneFragment = MemoryBoostDoneFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.setTranslucentStatus(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.setLightStatusBar(this)
        // The status bar height is read once and captured by the keyboard listener below as the
        // title's top margin, keeping the title clear of the translucent status bar.
        val statusHeight = ScreenUtils.getStatusBarHeight(this)
        // 监听键盘状态
        KeyboardListener.register(this, object : KeyboardListener.OnKeyboardChangeListener {
            override fun onKeyboardChange(visible: Boolean, height: Int) {
                // Every keyboard change, shown or hidden, reapplies the same top margin; the
                // visible and height arguments are not used.
                cl_title.layoutParams = (cl_title.layoutParams as ConstraintLayout.LayoutParams).apply {
                    setMargins(0, statusHeight, 0, 0)
                }
            }
        })
        // The progress fragment fills fl_content first and stays until showDoneFragment replaces
        // it.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_content, processFragment)
            .commit()
        val p103 = Protocol103Bean("f000_in_ram_show")
        // Tab 1 marks entry to the screen; the fragments report tab 2 for the boost step and tabs
        // 3 or 4 for the result.
        p103.tab = "1"
        StatisticsManager.track(p103)

        getViewModel().state.observe(
            this,
            Observer { state ->
                if (state == null) return@Observer
                // Only Done is handled here; Scan and Boost are handled by the progress fragment.
                when (state) {
                    MemoryBoostViewModel.BoostState.Done -> {
                        val adCall = AdManager.findAdByTag("memory_interaction")
                        // The ad queued by loadInteractionAd is looked up by its tag. It is shown
                        // only when found and its type equals AdType.Native.value, and then its
                        // onAdClosed listener calls showDoneFragment. If it is missing or of
                        // another type, the result is shown directly.
                        if (adCall != null && adCall.getAdType() == AdType.Native.value) {
                            runOnMain {
                                adCall.show(this@MemoryBoostActivity)
                            }
                        } else {
                            showDoneFragment()
                        }
                    }
                    else -> {}
                }
            },
        )
        // The request is made at creation, ahead of Done, so findAdByTag has something to look up
        // later.
        loadInteractionAd()
        iv_back.setOnClickListener { finish() }
    }

    // Reached either from the Done branch or from the interstitial's close callback; it starts the
    // background fade and cross-fades fl_content to the result fragment.
    private fun showDoneFragment() {
        startBgTransition()
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.fl_content, doneFragment)
            .commit()
    }

    private fun loadInteractionAd() {
        val adCall =
            AdManager.obtainAdCall(
                AdRequest.Builder()
                    .setEntrance(20)
                    .setModuleId(10815)
                    .build(),
            )
        adCall.setTag("memory_interaction")
        adCall.setActivity(this)
        // The result follows once the interstitial is closed.
        adCall.setAdListener(object : AdListener {
            override fun onAdClosed(adCall: AdCall) {
                runOnMain {
                    showDoneFragment()
                }
            }
        })

        AdManager.addPriorityAd(adCall)
    }

    // The cast requires bg's background to be a TransitionDrawable; the fade between its layers
    // runs over 1000 ms.
    private fun startBgTransition() {
        (bg.background as TransitionDrawable).startTransition(1000)
    }
}
