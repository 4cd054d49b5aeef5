/*
 * Runs a Wi-Fi connection screen. The network passed in the launch intent goes to the view model,
 * which connects and reports progress through connectStep; each report animates one step row or,
 * at the end, shows a success or failure result. Two ads share the screen: a banner rendered into
 * ad_content as soon as it loads, and a priority ad requested in onCreate whose tag is kept in
 * adCacheKey so the final result can show it from cache. The Wi-Fi Lottie animation is only
 * cancelled, and the MotionLayout moved to its end state, once that cached ad closes or no call is
 * found for its tag. Callers start the screen through launcher and receive the outcome as a
 * Boolean via the activity result.
 */
package com.zennora.connect.sq.connecting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.logic.supportlib.utils.threadpool.postOnUi
import com.logic.supportlib.utils.threadpool.postOnUiDelayed
import com.logic.tools.bean.AdCall
import com.logic.tools.ui.ProxyAdContentView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.base.BaseViewModelActivity
import com.zennora.connect.sq.common.CommonTextView
import com.zennora.connect.sq.netspeed.NetSpeedActivity
import com.zennora.connect.sq.safe.SafeCheckActivity

import app.device.monitor.ScreenUtils
import app.ads.AdManager
import app.ads.model.AdRequest
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ad.report.AdEventTracker
import app.ui.dialog.ConfirmDialog
import activity.lifecycle.ActivityLifecycle
import com.zennora.connect.sq.util.KeyboardListener
import app.wifi.model.ConnectionState
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner

class ConnectingActivity : BaseViewModelActivity<ConnectingViewModel>() {

    /**
     * Tag of the priority ad requested by loadAd(false); it is set when that ad's load ends and
     * stays null until then.
     */
    private var adCacheKey: String? = null
    /**
     * Built on first show. The positive button opens the speed test and finishes this screen,
     * while the negative button only dismisses the dialog.
     */
    private val speedDialog by lazy {
        ConfirmDialog(this,
            getString(R.string.net_speed_dialog_title),
            getString(R.string.net_speed_dialog_message),
            getString(R.string.net_speed_dialog_positive),
            getString(R.string.net_speed_dialog_negative),
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        NetSpeedActivity.start(this)
                        finish()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        )
    }

    /**
     * Works like speedDialog, but the positive button passes SafeCheckActivity the scanner's
     * connection state as read at the moment of the click, not when the dialog was built.
     */
    private val securityDialog by lazy {
        ConfirmDialog(this,
            getString(R.string.net_speed_dialog_title),
            getString(R.string.net_speed_dialog_message),
            getString(R.string.net_speed_dialog_positive),
            getString(R.string.net_speed_dialog_negative),
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        SafeCheckActivity.start(this, WifiScanner.instance.connectionState)
                        finish()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        )
    }

    override fun getLayoutId(): Int? = R.layout.activity_connecting

    /**
     * While the view model reports a connection in progress, back cancels it instead of leaving;
     * once it is not connecting, back closes the screen normally.
     */
    override fun onBackPressed() {
        if (getViewModel().isConnecting()) {
            getViewModel().cancelConnect()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.prepareWindow(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.setupStatusBar(this)
        // Status bar height in px. It becomes the back button's top margin and is added to
        // ll_connect's height in the end constraint set. For example, with statusBarHeight = 72 and
        // dpToPx(184) = 552 at density 3, the height is 624 px.
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        // On every keyboard change, the back button's top margin is reset to the status bar height
        // and the end constraint set gets the taller ll_connect_detail height, which is used when
        // endWifiAnimation later transitions cl_root to end.
        KeyboardListener.observe(this, object : KeyboardListener.Callback {
            override fun onChanged(isShowing: Boolean, height: Int) {
                val backView: ImageView = findViewById(R.id.iv_back)
                val layoutParams = backView.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(0, statusBarHeight, 0, 0)
                findViewById<ImageView>(R.id.iv_back).layoutParams = layoutParams
                findViewById<MotionLayout>(R.id.cl_root).getConstraintSet(R.id.end).apply {
                    constrainHeight(R.id.ll_connect_detail, statusBarHeight + ScreenUtils.dpToPx(184))
                }
            }
        })
        // The network is read as a Serializable under the key Launcher uses; if it is absent or of
        // another type, nothing is bound and the subtitle is set to null.
        val wifiInfo = intent.extras?.getSerializable("intent_wifi_info_data") as? WifiNetwork
        wifiInfo?.let { getViewModel().bindWifiInfo(it) }
        loadBannerAd()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        // On DataConnected a confirmation dialog comes first; in any other state the security
        // check opens directly and this screen finishes.
        findViewById<LinearLayout>(R.id.ll_connect_security_scan).setOnClickListener {
            AdEventTracker.clickExamEnter("3")
            val scanner = WifiScanner.instance
            if (scanner.connectionState == ConnectionState.DataConnected) {
                securityDialog.show()
            } else {
                SafeCheckActivity.start(this, scanner.connectionState)
                finish()
            }
        }
        findViewById<LinearLayout>(R.id.ll_connect_speed_test).setOnClickListener {
            // Same gate as the security row: confirm on DataConnected, otherwise open the speed
            // test and finish.
            if (WifiScanner.instance.connectionState == ConnectionState.DataConnected) {
                speedDialog.show()
            } else {
                NetSpeedActivity.start(this)
                finish()
            }
        }
        findViewById<CommonTextView>(R.id.tv_sub_title).text = wifiInfo?.ssid
        bindStepTitles()
        // -100: connection interrupted, 100: all steps done, -1: ignored, otherwise the index of the finished step
        getViewModel().connectStep().observe(this, Observer {
            when (it) {
                -100 -> {
                    // The screen closes 300 ms after the toast, through a delayed post bound to
                    // this activity.
                    Toast.makeText(this, "连接中断了", Toast.LENGTH_LONG).show()
                    postOnUiDelayed(this, 300L) { finish() }
                }

                100 -> {
                    // Success is decided by the last step's isDone alone; earlier steps do not
                    // affect the result code.
                    val step = getViewModel().steps().last()
                    applyConnectResult(step.isDone)
                }

                -1 -> {

                }

                else -> {
                    // The step index doubles as the child index in lly_step, so rows must be laid
                    // out in the same order as steps(); for example, step 2 animates the third
                    // child.
                    val step = getViewModel().steps()[it]
                    val itemView = findViewById<LinearLayout>(R.id.lly_step).getChildAt(it)
                    animateStepItem(itemView, step.isDone, step.description)
                }
            }
        })
        getViewModel().startConnect()
        AdEventTracker.showInLink()
        // The priority ad is only requested and queued here; applyConnectResult later shows it
        // from cache.
        loadAd(false)
    }

    override fun onDestroy() {
        // The nullable lookup lets teardown proceed even when wifi_anim is not found.
        findViewById<LottieAnimationView?>(R.id.wifi_anim)?.cancelAnimation()
        super.onDestroy()
    }

    /**
     * With usingCache false, this builds and queues a priority ad and records its tag when loading
     * ends. With usingCache true, it shows that recorded ad, or calls endWifiAnimation at once
     * when the manager finds no call for the tag; a shown ad reaches endWifiAnimation through the
     * onAdClosed listener added here.
     */
    private fun loadAd(usingCache: Boolean) {
        if (usingCache) {
            val call = AdManager.findAdByTag(adCacheKey ?: "")
            if (call != null) {
                call.showCached(this)
            } else {
                endWifiAnimation()
            }
        } else {
            val call = AdManager.obtainAdCall(
                AdRequest.Builder().setModuleId(10785)
                    .setEntrance(9)
                    .build()
            )
            call.bindActivity(this)
            call.addLoadListener(object : AdEventListener {
                override fun onAdEnd(adCall: AdCall) {
                    adCacheKey = adCall.tag
                }
            })
            call.addActionListener(object : AdListener {
                override fun onAdShown(adCall: AdCall) {
                }

                // Closing this ad releases it by tag and is what reveals the end state after a
                // cached ad was shown.
                override fun onAdClosed(adCall: AdCall) {
                    AdManager.releaseAd(adCall.tag)
                    endWifiAnimation()
                }
            })
            AdManager.addPriorityAd(call)
        }
    }

    /**
     * Requests a banner sized to the screen width in dp minus 24 (for example, 1080 px at density
     * 3 gives 360 − 24 = 336). It is rendered into ad_content when its load ends, and that view is
     * shown or hidden on the UI thread as the ad is shown or closed.
     */
    private fun loadBannerAd() {
        val call = AdManager.obtainAdCall(
            AdRequest.Builder().setModuleId(10711)
                .setEntrance(5)
                .putParam("ekavw", ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 24)
                .build()
        )
        call.bindActivity(this)
        call.addLoadListener(object : AdEventListener {
            override fun onAdEnd(adCall: AdCall) {
                adCall.render(findViewById(R.id.ad_content))
            }
        })
        call.addActionListener(object : AdListener {
            override fun onAdShown(adCall: AdCall) {
                postOnUi(this@ConnectingActivity) {
                    findViewById<ProxyAdContentView>(R.id.ad_content).visibility = View.VISIBLE
                }
            }

            override fun onAdClosed(adCall: AdCall) {
                postOnUi(this@ConnectingActivity) {
                    findViewById<ProxyAdContentView>(R.id.ad_content).visibility = View.GONE
                }
                AdManager.releaseAd(adCall.tag)
            }
        })
        AdManager.addPriorityAd(call)
    }

    /**
     * Fades a title in while sliding it up by its own height over 250 ms; fillAfter keeps the
     * final state, and the listener sets the view's alpha to 1 as the animation starts.
     */
    private fun animateFadeIn(view: View) {
        val animationSet = AnimationSet(false)
        AlphaAnimation(0f, 1f).apply {
            duration = 250L
            fillAfter = true
        }.run { animationSet.addAnimation(this) }
        TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 250L
            fillAfter = true
        }.run { animationSet.addAnimation(this) }
        animationSet.setAnimationListener(TitleAnimationListener(view))
        view.startAnimation(animationSet)
    }

    /**
     * Cross-fades bg's two drawable layers over 500 ms; the cast requires bg's background to be a
     * TransitionDrawable.
     */
    private fun startBackgroundTransition() {
        val bg = findViewById<View>(R.id.bg)
        (bg.background as TransitionDrawable).startTransition(500)
    }

    /**
     * Fills the four fixed rows item_0 to item_3 from the first four steps, so steps() must hold
     * at least four entries or the indexing throws.
     */
    private fun bindStepTitles() {
        val list = getViewModel().steps()
        findViewById<View>(R.id.item_0)
            .findViewById<TextView>(R.id.tv_title)
            .text = list[0].name
        findViewById<View>(R.id.item_1)
            .findViewById<TextView>(R.id.tv_title)
            .text = list[1].name
        findViewById<View>(R.id.item_2)
            .findViewById<TextView>(R.id.tv_title)
            .text = list[2].name
        findViewById<View>(R.id.item_3)
            .findViewById<TextView>(R.id.tv_title)
            .text = list[3].name
    }

    /**
     * Fades a step row in over 500 ms while sliding it up from 20 of its own heights below; for
     * example, a 40 px row starts 800 px lower. A failed step gets the fail icon and an amber
     * title, and its message replaces the name only when the message is non-empty.
     */
    private fun animateStepItem(view: View, isOk: Boolean, message: String) {
        val animationSet = AnimationSet(false)
        AlphaAnimation(0f, 1f).apply {
            duration = 500L
            fillAfter = true
        }.run { animationSet.addAnimation(this) }
        TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 20f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 500L
            fillAfter = true
        }.run { animationSet.addAnimation(this) }
        view.startAnimation(animationSet)
        animationSet.setAnimationListener(ItemAnimationListener(view))
        val tvName = view.findViewById<TextView>(R.id.tv_title)
        val image = view.findViewById<ImageView>(R.id.iv_result)
        if (isOk) {
            image.setImageResource(R.mipmap.connecting_step_ok)
        } else {
            image.setImageResource(R.mipmap.connecting_step_fail)
            tvName.setTextColor(Color.parseColor("#FFBA18"))
            if (message.isNotEmpty()) {
                tvName.text = message
            }
        }
    }

    /**
     * Marks both action rows clickable, stops and hides the Wi-Fi animation, then moves cl_root to
     * its end constraint set, including the height set in the keyboard callback.
     */
    private fun endWifiAnimation() {
        findViewById<LinearLayout>(R.id.ll_connect_speed_test).apply { isClickable = true }
        findViewById<LinearLayout>(R.id.ll_connect_security_scan).apply { isClickable = true }
        findViewById<LottieAnimationView>(R.id.wifi_anim).run {
            cancelAnimation()
            visibility = View.GONE
        }
        findViewById<MotionLayout>(R.id.cl_root).transitionToEnd()
    }

    /**
     * Reports "1" or "2" and sets RESULT_OK only on success, which Launcher's ResultListener turns
     * into true. Title and subtitle fade in after their text is set, and then loadAd(true) either
     * shows the cached ad or ends the animation.
     */
    private fun applyConnectResult(isConnectSuccess: Boolean) {
        if (isConnectSuccess) {
            AdEventTracker.reportConnectResult("1")
            findViewById<CommonTextView>(R.id.tv_title).text = getString(R.string.home_connect_connecting_success)
            findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.connecting_result_success)
            findViewById<LottieAnimationView>(R.id.wifi_anim).run { visibility = View.GONE }
            startBackgroundTransition()
            setResult(Activity.RESULT_OK)
        } else {
            AdEventTracker.reportConnectResult("2")
            findViewById<CommonTextView>(R.id.tv_title).text = getString(R.string.home_connect_connecting_failure)
            findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.connecting_result_fail)
            findViewById<LottieAnimationView>(R.id.wifi_anim).run { visibility = View.GONE }
            setResult(Activity.RESULT_CANCELED)
        }
        animateFadeIn(findViewById<CommonTextView>(R.id.tv_title))
        animateFadeIn(findViewById<CommonTextView>(R.id.tv_sub_title))
        loadAd(true)
    }

    /**
     * Makes the step row fully opaque as its animation starts; the other callbacks do nothing.
     */
    private class ItemAnimationListener(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            view.alpha = 1f
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
        }
    }

    /**
     * Same behaviour as ItemAnimationListener, applied to the title and subtitle fade-in.
     */
    private class TitleAnimationListener(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            view.alpha = 1f
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
        }
    }

    /**
     * Adds a result listener to the calling activity, then starts this screen for request code
     * 1010 with the network as an extra.
     */
    class Launcher {
        fun launch(activity: BaseActivity, network: WifiNetwork, callback: ((Boolean) -> Unit)? = null) {
            activity.addLifecycleListener(ResultListener(callback))
            activity.startActivityForResult(Intent(activity, ConnectingActivity::class.java).apply {
                putExtra("intent_wifi_info_data", network)
            }, 1010)
        }

        /**
         * Results with other request codes are ignored, and with a null callback a matching result
         * does nothing; the callback gets true only for RESULT_OK.
         */
        class ResultListener(private val callback: ((Boolean) -> Unit)?) : ActivityLifecycle {
            override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
                if (requestCode == 1010) {
                    callback?.invoke(resultCode == Activity.RESULT_OK)
                }
            }
        }
    }

    companion object {
        @JvmField
        val launcher = Launcher()
    }

}
