/*
 * Runs a staged network-acceleration screen driven by AccelerateViewModel. The speed observer
 * stores a boosted speed and percent in fields that showResult reads later. The stage observer
 * fades in one step row per stage, then on Done finishes the Lottie animation, shows the result
 * and calls loadAd(true). That call shows the interstitial requested in onCreate, or falls back to
 * showMainLayout, which enables the two entry rows. Those rows lead to the speed test or security
 * check, going through a confirm dialog when the connection state is DataConnected.
 */
package com.zennora.connect.sq.accelerate

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.logic.supportlib.utils.threadpool.runOnMain
import com.logic.tools.bean.AdCall
import com.logic.tools.ui.ProxyAdContentView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseViewModelActivity
import com.zennora.connect.sq.netspeed.NetSpeedActivity
import com.zennora.connect.sq.safe.SafeCheckActivity

import app.device.monitor.asActivity as findActivity
import app.device.monitor.LogUtils
import app.device.monitor.ScreenUtils
import app.ads.AdManager
import app.ads.model.AdRequest
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ad.report.AdEventTracker
import app.wifi.scan2.WifiScanner
import app.wifi.model.ConnectionState
import app.ui.dialog.ConfirmDialog
import util.RandomUtil
import com.zennora.connect.sq.util.KeyboardListener

import java.text.DecimalFormat
import java.util.HashMap

class AccelerateActivity : BaseViewModelActivity<AccelerateViewModel>(), View.OnClickListener {

    /**广告id*/
    private var adId :String ?= null

    /**
     * Measured speed times (1 + random fraction), set by the speed observer; it stays null until
     * the first emission, and then showResult falls back to "5MB/s" because DecimalFormat throws
     * on null.
     */
    private var speed :Double ?=null

    /**
     * Whole-number boost percentage, e.g. a fraction of 0.337 becomes 33; animatePercentCounter
     * treats null as 0.
     */
    private var percent :Int ?=null

     /**
      * Created once, on the first speed-test tap while DataConnected; confirming opens
      * NetSpeedActivity and finishes this screen.
      */
     private val speedTestDialog by lazy {
            ConfirmDialog(this, getString(R.string.net_speed_dialog_title), getString(R.string.net_speed_dialog_message),
                getString(R.string.net_speed_dialog_positive), getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                        DialogInterface.BUTTON_POSITIVE -> {
                            dialog.dismiss()
                            NetSpeedActivity.start(this)
                            finish()
                        }
                    }
                })
        }

    /**
     * Confirming reads WifiScanner.connectionState again at that moment, so SafeCheckActivity gets
     * the current state, not the state at tap time.
     */
    private val securityScanDialog by lazy {
        ConfirmDialog(this,
            getString(R.string.net_speed_dialog_title), getString(R.string.net_speed_dialog_message),
            getString(R.string.net_speed_dialog_positive), getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        SafeCheckActivity.start(
                            this,
                            WifiScanner.connectionState
                        )
                        finish()
                    }
                }
            })
    }

    /**
     * Keeps up to two decimals and a trailing space, so 3.5 is written as "3.5 MB/s".
     */
    private val speedFormat = DecimalFormat("#.## ")

    companion object {
        // Uses startActivityForResult with request code 100 when the context resolves to an
        // Activity, so that caller can receive a result; any other context gets a plain
        // startActivity.
        fun start(context: Context) {
            val intent = Intent(context, AccelerateActivity::class.java)
            val activity = context.findActivity()
            if (activity != null) {
                activity.startActivityForResult(intent, 100)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Key of the interstitial, recorded only when its load listener's onAdEnd fires; loadAd(true)
     * looks it up.
     */
    private var adCacheKey: String? = null

    /**
     * With false, requests the interstitial and records its key once loading ends; closing it
     * releases the ad and shows the main layout. With true, shows the recorded ad, or calls
     * showMainLayout at once if none is found.
     */
    private fun loadAd(usingCache: Boolean) {
            if (usingCache) {
                val adCall = AdManager.findAdByTag(adCacheKey ?: "")
                if (adCall != null) adCall.show(this) else showMainLayout()
            } else {
                val call = AdManager.obtainAdCall(
                    AdRequest.Builder()
                        .setModuleId(10787)
                        .setEntrance(10)
                        .build()
                )
                call.bindActivity(this)
                call.setLoadListener(object: AdEventListener {
                    override fun onAdEnd(adCall: AdCall) {
                        adCacheKey = adCall.key
                    }
                })
                call.setAdListener(object: AdListener {

                    override fun onAdClicked(adCall: AdCall) {
                        // Replaces the default handling with no action
                    }

                    override fun onAdClosed(adCall: AdCall) {
                        AdManager.releaseAd(adCall.key)
                        showMainLayout()
                    }
                })
                AdManager.addPriorityAd(call)
        }
    }

    /**
     * The three step rows share one layout, so each lookup is scoped to its row with findViewById
     * rather than the activity-wide cache.
     */
    private fun bindItemTitles() {
        getCachedView(R.id.item_0).apply {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.accelerate_step_title_1)
            findViewById<TextView>(R.id.tv_sub_title).text = getString(R.string.accelerate_step_sub_title_1)
        }
        getCachedView(R.id.item_1).apply {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.accelerate_step_title_2)
            findViewById<TextView>(R.id.tv_sub_title).text = getString(R.string.accelerate_step_sub_title_2)
        }
        getCachedView(R.id.item_2).apply {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.accelerate_step_title_3)
            findViewById<TextView>(R.id.tv_sub_title).text = getString(R.string.accelerate_step_sub_title_3)
        }
    }

    /**
     * Banner width parameter is the screen width in dp minus 24, e.g. 1080 px at density 3 gives
     * 360 dp, so 336. The key is stored in adId so onDestroy can release it.
     */
    private fun loadBannerAd() {
        val call = AdManager.obtainAdCall(
            with(AdRequest.Builder()) {
                setModuleId(10685)
                setEntrance(8)
                putParam(
                    "ekavw", ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 24)
                build()
            }
        )
        adId = call.key
        call.bindActivity(this)
        call.setLoadListener(object: AdEventListener {
            override fun onAdEnd(adCall: AdCall) {
                adCall.showIn(getCachedView(R.id.ad_content) as ProxyAdContentView)
            }
        })
        call.setAdListener(object: AdListener {

            // Visibility changes go through runOnMain so the view is touched on the main thread.
            override fun onAdShown(adCall: AdCall) {
                runOnMain(this@AccelerateActivity) {
                    getCachedView(R.id.ad_content).setVisibility(View.VISIBLE)
                }
            }

            override fun onAdClosed(adCall: AdCall) {
                runOnMain(this@AccelerateActivity) {
                    getCachedView(R.id.ad_content).setVisibility(View.GONE)
                }
                AdManager.releaseAd(adCall.key)
            }
        })
        AdManager.addPriorityAd(call)
    }

    /**
     * Final state: hides the bar title, makes both entry rows clickable and runs the MotionLayout
     * to its end constraint set.
     */
    private fun showMainLayout() {
        getCachedView(R.id.tv_bar_title).visibility = View.GONE
        getCachedView(R.id.ll_connect_speed_test).isClickable = true
        getCachedView(R.id.ll_connect_security_scan).isClickable = true
        (getCachedView(R.id.cl_root) as MotionLayout).transitionToEnd()
    }

    /**
     * Cancels the looping animation first. The listener added afterwards reacts to any later
     * cancel: it switches to the accelerate_done asset, plays it once from the start and removes
     * all listeners, so the swap happens no more than once. Then loadAd(true) shows the cached
     * interstitial.
     */
    private fun playAccelerateAnimation() {
            with((getCachedView(R.id.accelerating_anim) as LottieAnimationView)) {
                cancelAnimation()
                addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        (getCachedView(R.id.accelerating_anim) as LottieAnimationView).setAnimation("accelerate_done/data.json")
                        (getCachedView(R.id.accelerating_anim) as LottieAnimationView).setProgress(0F)
                        (getCachedView(R.id.accelerating_anim) as LottieAnimationView).setRepeatCount(0)
                        (getCachedView(R.id.accelerating_anim) as LottieAnimationView).playAnimation()
                        (getCachedView(R.id.accelerating_anim) as LottieAnimationView).removeAllAnimatorListeners()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
        loadAd(true)
    }

    /**
     * The row fades in while sliding up from 20 of its own heights below, e.g. a 60 px row starts
     * 1200 px down, over 500 ms. AlphaResetListener sets the view's own alpha to 1 at start, and
     * fillAfter keeps the end state. The progress icon switches to done immediately rather than
     * after the animation; ?. skips rows without a progress view.
     */
    private fun showItemEntrance(itemView: View) {
        AnimationSet(false).apply {
            addAnimation(AlphaAnimation(0F, 1F).apply {
                duration = 500
                fillAfter = true
            })
            addAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 20F,
                Animation.RELATIVE_TO_SELF, 0F)
                .apply {
                    duration = 500
                    fillAfter = true
                })
            setAnimationListener(AlphaResetListener(itemView))
            itemView.startAnimation(this)
        }
        itemView.findViewById<ImageView>(R.id.progress)?.setImageResource(R.drawable.progress_done)
    }

    /**
     * Slides the view up from 100 px below and fades it in over 250 ms, while counting from 0 to
     * percent over 500 ms linearly. The counter always writes to tv_percent whatever view is
     * passed, so calling this for both percent views runs two counters on the same text, e.g. "0%"
     * up to "33%".
     */
    private fun animatePercentCounter(view: View) {
        AnimatorSet().apply {
            val slideUp = ObjectAnimator.ofFloat(view, "translationY", 100F, 0F).apply {
                duration = 250
            }
            val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F).apply {
                duration = 250
            }
            val valueAnim = ValueAnimator.ofInt(0, percent ?: 0).apply {
                duration = 500
                interpolator = LinearInterpolator()
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        (getCachedView(R.id.tv_percent) as TextView).text =
                            "${animation.animatedValue}%"
                    }
                })
            }
            playTogether(slideUp, alphaAnim, valueAnim)
            start()
        }
    }

    /**
     * Stops and hides the Lottie view, then writes the done title and the boosted speed.
     */
    private fun showResult() {
        with((getCachedView(R.id.accelerating_anim) as LottieAnimationView)) {
            cancelAnimation()
            visibility = View.INVISIBLE

        }
        (getCachedView(R.id.tv_title) as TextView).text =
            getString(R.string.accelerate_done)
        // Formatting throws on a null speed, which leaves the fixed text.
        val speedText = try {
            "${speedFormat.format(speed)}MB/s"
        } catch (e: Exception) {
            "5MB/s"
        }
        (getCachedView(R.id.tv_sub_title) as TextView).text = speedText
        animatePercentCounter(getCachedView(R.id.tv_percent))
        animatePercentCounter(getCachedView(R.id.iv_percent))
        animateViewFadeIn(getCachedView(R.id.tv_percent))
        animateViewFadeIn(getCachedView(R.id.iv_percent))
    }

    /**
     * Slides the view up by one of its own heights and fades it in over 250 ms;
     * AlphaResetOutListener sets alpha to 1 when it starts.
     */
    private fun animateViewFadeIn(view: View) {
        AnimationSet(false).apply {
            addAnimation(AlphaAnimation(0F, 1F).apply {
                duration = 250
                fillAfter = true
            })
            addAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 1F,
                Animation.RELATIVE_TO_SELF, 0F
            ).apply {
                duration = 250
                fillAfter = true
            })
            setAnimationListener(AlphaResetOutListener(view))
            view.startAnimation(this)
        }
    }

    /**
     * Cross-fade length is the sum of all stage durations, e.g. 1500 + 1000 + 1000 gives 3500 ms;
     * bg's background must be a TransitionDrawable or the cast throws.
     */
    private fun startBackgroundTransition() {
        ((getCachedView(R.id.bg).background) as TransitionDrawable).startTransition(getViewModel().durations().values.sum().toInt())
    }

    override fun getLayoutId(): Int = R.layout.activity_accelerate

    /**
     * Compares by identity with the cached views; other views are ignored.
     */
    override fun onClick(v: View?) {
        when(v) {
            getCachedView(R.id.iv_back) -> {
                finish()
            }

            getCachedView(R.id.ll_connect_security_scan) -> {
                AdEventTracker.clickExamEnter("3")
                // When DataConnected, the dialog asks first; otherwise the check opens directly
                // and this screen finishes.
                if (WifiScanner.connectionState == ConnectionState.DataConnected) {
                    securityScanDialog.show()
                } else {
                    SafeCheckActivity.start(this, WifiScanner.connectionState)
                    finish()
                }
            }

            getCachedView(R.id.ll_connect_speed_test) -> {
                AdEventTracker.clickTestEnter("3")
                val connectionState = WifiScanner.connectionState
                if (connectionState == ConnectionState.DataConnected) {
                    speedTestDialog.show()
                } else {
                    NetSpeedActivity.start(this)
                    finish()
                }
            }
        }
    }


    /**
     * The transparent status bar is set before super.onCreate, and the full-screen layout after
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.setTransparentStatusBar(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.setFullScreenLayout(this)
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        // On every keyboard change, whatever isOpen is, this sets bg's height in the end
        // constraint set to status bar plus 184 dp and pushes the back button and bar title below
        // the status bar.
        KeyboardListener.register(this, object : KeyboardListener.Callback {
            override fun onKeyboardChanged(isOpen: Boolean, keyboardHeight: Int) {
                (getCachedView(R.id.cl_root) as MotionLayout).getConstraintSet(R.id.end)
                    .constrainHeight(R.id.bg,
                        statusBarHeight + ScreenUtils.dpToPx(184))
                val backParams = getCachedView(R.id.iv_back).layoutParams as RelativeLayout.LayoutParams
                backParams.setMargins(0, statusBarHeight, 0, 0)
                getCachedView(R.id.iv_back).layoutParams = backParams
                val titleParams = getCachedView(R.id.tv_bar_title).layoutParams as RelativeLayout.LayoutParams
                titleParams.setMargins(0, statusBarHeight, 0, 0)
                getCachedView(R.id.tv_bar_title).layoutParams = titleParams
            }
        })

        getCachedView(R.id.iv_back).setOnClickListener(this)
        getCachedView(R.id.ll_connect_security_scan).setOnClickListener(this)
        getCachedView(R.id.ll_connect_speed_test).setOnClickListener(this)


        val wifiSSID = WifiScanner.currentNetwork?.ssid
        // Shows the SSID when present and non-empty; otherwise a fixed mobile-data label.
        if (wifiSSID != null && TextUtils.isEmpty(wifiSSID) == false) {
            (getCachedView(R.id.tv_sub_title) as TextView).text = wifiSSID
        } else (getCachedView(R.id.tv_sub_title) as TextView).text = "移动数据"

        bindItemTitles()

        // Speeds above 5 get a 25–50% boost, others 10–25%. E.g. 8 MB/s with a fraction of 0.3
        // gives a speed of 10.4 and a percent of 30. The local percent shadows the field, hence
        // this.percent.
        getViewModel().speedLiveData().observe(this,
            Observer<Double> {
                LogUtils.logDebug("AccelerateViewModel","当前测速网速：${speedFormat.format(it)}MB/s")
                val percent = if (it > 5) {
                    RandomUtil.nextDoubleInRange(0.25, 0.5)
                } else {
                    RandomUtil.nextDoubleInRange(0.1, 0.25)
                }
                LogUtils.logDebug("AccelerateViewModel",
                    "网速模拟增加百分比：${speedFormat.format(percent * 100)}%")
                speed = it * (1 + percent)
                this.percent = (percent * 100).toInt()
            })

        // A null stage is ignored. CleanAccelerate also starts the background cross-fade, the next
        // two stages reveal the other rows, and Done plays the final animation, shows the result
        // and reports success.
        getViewModel().stageLiveData().observe(this, Observer<AccelerateViewModel.Stage> {
                when (it ?: return@Observer) {
                    AccelerateViewModel.Stage.CleanAccelerate -> {
                        startBackgroundTransition()
                        showItemEntrance(getCachedView(R.id.item_0))
                    }
                    AccelerateViewModel.Stage.IncreaseStable -> {
                        showItemEntrance(getCachedView(R.id.item_1))
                    }
                    AccelerateViewModel.Stage.StrengthenSignal -> {
                        showItemEntrance(getCachedView(R.id.item_2))
                    }
                    AccelerateViewModel.Stage.Done -> {
                        playAccelerateAnimation()
                        showResult()
                        AdEventTracker.reportJsSuccess()
                    }
                    else -> {}
                }
            })

            // The data load starts after both observers are registered; the interstitial must be
            // requested here so its key exists by the time Done calls loadAd(true).
            getViewModel().loadData()
            loadBannerAd()
            loadAd(false)

        AdEventTracker.showInSpeed("2")

    }

    /**
     * Listeners are removed before cancelling, so the cancel callback cannot restart the done
     * animation on a destroyed screen.
     */
    override fun onDestroy() {
        (getCachedView(R.id.accelerating_anim) as LottieAnimationView?)?.removeAllAnimatorListeners()
        (getCachedView(R.id.accelerating_anim) as LottieAnimationView?)?.cancelAnimation()
        AdManager.releaseAd(adId ?: "")
        super.onDestroy()
    }

    /**
     * View lookups cached by id for the activity's lifetime; the map is created on first use.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * The first call for an id runs findViewById and stores the result; later calls return the
     * stored view.
     */
    private fun getCachedView(@IdRes id: Int): View {
        if (viewCache == null) viewCache = HashMap()
        return viewCache!!.get(id)
            ?: findViewById<View>(id).also { v ->
                viewCache!!.put(id, v)
            }
    }


}
