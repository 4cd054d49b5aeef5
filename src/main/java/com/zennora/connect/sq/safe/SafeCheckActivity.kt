/*
 * Runs a network safety scan screen and shows its result, with an interstitial ad and a banner ad
 * wrapped around it. onCreate queues both ads, locks the MotionLayout onto scan_transition, starts
 * the scan animations and wires LiveData observers. A wifiInfo emission triggers the device check
 * and safety checks, a device count triggers the link speed check, and each of the seven check
 * results fills one row. checkPassed sets the headline and then calls loadAd(true), which reaches
 * showSafeResult either directly or when the interstitial closes. showSafeResult ends the scan,
 * runs the layout to its end state and may open a dialog; transitionListener then restores
 * swipe_transition and calls showFirstEnterDone.
 */
package com.zennora.connect.sq.safe

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.logic.supportlib.utils.threadpool.runOnMain
import com.logic.tools.bean.AdCall
import com.logic.tools.ui.ProxyAdContentView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseViewModelActivity
import com.zennora.connect.sq.common.CommonTextView

import app.device.monitor.LogUtils
import app.device.monitor.ScreenUtils
import app.device.monitor.asActivity as findActivity
import app.ads.AdManager
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ad.report.AdEventTracker
import app.ui.dialog.ConfirmDialog
import com.zennora.connect.sq.util.KeyboardListener
import app.wifi.scan.WifiScanHelper
import app.wifi.scan2.WifiScanner
import app.wifi.model.ConnectionState
import com.zennora.connect.sq.net.formatIpAddress

class SafeCheckActivity : BaseViewModelActivity<SafeCheckViewModel>() {
    /**
     * Opened only by showSafeResult, when the state extra is WifiConnected, checkPassed is true
     * and the screen is not a first entry. Lazy, so it is built on its first show. It has only a
     * neutral button, and the shared DismissDialogListener closes it.
     */
    private val firstDialog by lazy {
        ConfirmDialog(
            this,
            getString(R.string.safe_dialog_title),
            neutralText = getString(R.string.keep_going),
            neutralListener = DismissDialogListener
        )
    }

    /**
     * Shown after a failed check on Wi-Fi. The positive button (disconnect) disconnects and closes
     * the screen; the negative one (keep going) only dismisses, so the user stays on the result.
     */
    private val exitDialog by lazy {
        ConfirmDialog(
            this,
            getString(R.string.unsafe_dialog_title),
            getString(R.string.should_disconnect_immediately),
            getString(R.string.disconnect),
            getString(R.string.keep_going),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Only the positive and negative buttons are handled; any other `which` value
                    // leaves the dialog open.
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            getViewModel().disconnectWifi()
                            dialog?.dismiss()
                            finish()
                        }

                        DialogInterface.BUTTON_NEGATIVE -> {
                            dialog?.dismiss()
                        }
                    }
                }
            },
        )
    }

    companion object {
        /**
         * Both arguments become extras under keys that onCreate, bindViewModel and showSafeResult
         * read back by the same strings, so renaming a key here means renaming it there too. The
         * defaults describe a Wi-Fi check that is not a first entry.
         */
        fun start(
            context: Context,
            networkState: ConnectionState = ConnectionState.WifiConnected,
            isFirstEnter: Boolean = false
        ) {
            val intent = Intent(context, SafeCheckActivity::class.java)
            intent.putExtra("intent_network_state", networkState)
            intent.putExtra("intent_is_first_enter", isFirstEnter)
            // Start for a result when an activity can be found behind the context
            context.findActivity()?.startActivityForResult(intent, 100)
                ?: context.startActivity(intent)
        }
    }

    /**
     * Read from the extra in onCreate before either ad request is built, because both module ids
     * depend on it. It also decides whether dialogs appear, whether the back click is tracked, and
     * whether showFirstEnterDone does anything.
     */
    private var firstEnter = false

    /**
     * Attached only in showSafeResult just before transitionToEnd, so it reacts only to the result
     * animation and not to the scan. Only onTransitionCompleted has a body.
     */
    private val transitionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {

        }

        override fun onTransitionChange(
            motionLayout: MotionLayout?,
            startId: Int,
            endId: Int,
            progress: Float
        ) {

        }

        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            // A completion that leaves the layout in any state other than its end state, such as a
            // rewind to the start, is ignored.
            if (motionLayout?.currentState == motionLayout?.endState) {
                // The listener is removed so that later runs of swipe_transition reaching their
                // end do not repeat showFirstEnterDone.
                getCachedView<MotionLayout>(R.id.ml).setTransitionListener(null)
                // swipe_transition stays disabled from resetTransition until here. Enabling it,
                // selecting it and rewinding to progress 0 hands the layout to the default
                // transition at its start.
                getCachedView<MotionLayout>(R.id.ml).getTransition(R.id.swipe_transition).setEnable(true)
                getCachedView<MotionLayout>(R.id.ml).setTransition(R.id.swipe_transition)
                (getCachedView<MotionLayout>(R.id.ml)).setProgress(0f)
                getCachedView<MotionLayout>(R.id.ml).invalidate()
                showFirstEnterDone()
            }
        }

        override fun onTransitionTrigger(
            motionLayout: MotionLayout?,
            triggerId: Int,
            positive: Boolean,
            progress: Float
        ) {
        }

    }

    /**
     * Supplies the layout that every getCachedView lookup in this class searches.
     */
    override fun getLayoutId(): Int? {
        return R.layout.activity_safe_check
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.setTransparentStatusBar(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.fitSystemWindows(this)
        // Read once here and captured by the keyboard callback, so every callback uses this value.
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        // Each keyboard change sets the same app bar margin and the same bg heights in the middle
        // and end constraint sets. Neither onKeyboardShow nor keyboardHeight is used, so showing
        // and hiding the keyboard give the same layout.
        KeyboardListener.register(
            this,
            object : KeyboardListener.OnKeyboardChangeListener {
                override fun onKeyboardChanged(onKeyboardShow: Boolean, keyboardHeight: Int) {
                    val layoutParams =
                        (getCachedView<View>(R.id.app_bar)).layoutParams as FrameLayout.LayoutParams
                    layoutParams.setMargins(0, statusBarHeight, 0, 0)
                    getCachedView<View>(R.id.app_bar).layoutParams = layoutParams
                    // In the middle state the bg height is the status bar plus 184 dp. For
                    // example, a 72 px status bar at density 3 gives 72 + 552 = 624 px. The end
                    // state uses the status bar plus the toolbar offset.
                    val constraintSet =
                        (getCachedView<MotionLayout>(R.id.ml)).getConstraintSet(R.id.middle)
                    constraintSet.constrainHeight(
                        R.id.bg, statusBarHeight + ScreenUtils.dpToPx(184)
                    )

                    (getCachedView<MotionLayout>(R.id.ml)).getConstraintSet(R.id.end)
                        .constrainHeight(
                            R.id.bg,
                            statusBarHeight
                                    + ScreenUtils.getToolbarOffset(this@SafeCheckActivity)
                        )

                }
            })
        // Must be read before loadAd and loadBannerAd, which pick their module ids from
        // firstEnter.
        firstEnter = intent.getBooleanExtra("intent_is_first_enter", false)
        // With false, this only requests and queues the interstitial; showing it waits for
        // checkPassed.
        loadAd(false)
        // Runs before any transition can start, so the first run goes through scan_transition and
        // not swipe_transition.
        resetTransition()
        setTitle()
        setItemTitles()
        loadBannerAd()
        bindViewModel()
        setupBackButton()
        // The scan animations keep looping until showSafeResult calls stopScanAnimation.
        startScanAnimation()
    }

    /**
     * Set only in the interstitial's onAdEnd and read by loadAd(true). If checkPassed arrives
     * before onAdEnd, it is still null and the lookup uses an empty tag.
     */
    private var cachedAdTag: String? = null
    /**
     * Works in two modes. With false, it builds an entrance 2 request whose module id follows
     * firstEnter, attaches listeners and queues it in AdManager. With true, it shows the ad found
     * under cachedAdTag, whose onAdClosed later calls showSafeResult; if no ad is found, it calls
     * showSafeResult at once. Either way the result screen is reached exactly through
     * showSafeResult.
     */
    private fun loadAd(hasData: Boolean) {
        if (hasData) {
            val adCall = AdManager.findAdByTag(cachedAdTag ?: "")
            if (adCall != null) {
                adCall.show(this@SafeCheckActivity)
            } else {
                showSafeResult()
            }
            return
        }
        val moduleId = if (firstEnter) 10715 else 10813
        val builder = AdRequest.Builder().setModuleId(moduleId)
            .setEntrance(2)
        val pushAdCall = AdManager.obtainAdCall(builder.build())
        pushAdCall.attach(this)
        pushAdCall.setEventListener(object : AdEventListener {
            override fun onAdStart(adCall: AdCall) {
                super.onAdStart(adCall)
            }

            override fun onAdTick(tickTime: Long, adCall: AdCall) {
                super.onAdTick(tickTime, adCall)
            }

            override fun onAdError(adCall: AdCall, error: AdError) {
                super.onAdError(adCall, error)
            }

            override fun onAdEnd(adCall: AdCall) {
                // Remembers which ad call finished loading, so loadAd(true) can find it after the
                // checks end.
                cachedAdTag = adCall.getTag()
            }

        })
        pushAdCall.setAdListener(object : AdListener {


            override fun onAdRequest(adCall: AdCall) {
            }



            override fun onAdLoaded(adCall: AdCall) {
                super.onAdLoaded(adCall)
            }

            override fun onAdShown(adCall: AdCall) {
                super.onAdShown(adCall)
            }

            override fun onAdClicked(adCall: AdCall) {
                super.onAdClicked(adCall)
            }

            override fun onAdClosed(adCall: AdCall) {
                // The ad is released before the result is shown. Closing the interstitial is the
                // path to the result whenever an ad was found.
                AdManager.releaseAd(adCall.getTag())
                showSafeResult()
            }

            override fun onAdCompleted(adCall: AdCall) {
                super.onAdCompleted(adCall)
            }

        })
        AdManager.addPriorityAd(pushAdCall)
    }

    /**
     * Requests a banner sized to the screen width in dp minus 24; a 360 dp wide screen gives 336.
     * The banner is placed into ad_content when it ends loading, shown on onAdShown and hidden
     * again on onAdClosed.
     */
    private fun loadBannerAd() {
        val moduleId = if (firstEnter) 10835
        else 10681
        val width = ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 24
        val builder = AdRequest.Builder().setModuleId(moduleId)
            .setEntrance(3).putParam("ekavw", width)
        val pushAdCall = AdManager.obtainAdCall(builder.build())
        pushAdCall.attach(this)
        pushAdCall.setEventListener(object : AdEventListener {
            override fun onAdStart(adCall: AdCall) {
                super.onAdStart(adCall)
            }

            override fun onAdTick(tickTime: Long, adCall: AdCall) {
                super.onAdTick(tickTime, adCall)
            }

            override fun onAdError(adCall: AdCall, error: AdError) {
                super.onAdError(adCall, error)
            }

            override fun onAdEnd(adCall: AdCall) {
                // Only puts the ad into the container; the container stays hidden until onAdShown
                // makes it visible.
                adCall.showIn(getCachedView<ProxyAdContentView>(R.id.ad_content))
            }

        })
        pushAdCall.setAdListener(object : AdListener {


            override fun onAdRequest(adCall: AdCall) {
                super.onAdRequest(adCall)
            }


            override fun onAdLoaded(adCall: AdCall) {
                super.onAdLoaded(adCall)
            }

            override fun onAdShown(adCall: AdCall) {
                // The visibility change goes through runOnMain, so this callback does not depend
                // on arriving on the main thread.
                runOnMain(this@SafeCheckActivity) {
                    getCachedView<ProxyAdContentView>(R.id.ad_content).visibility = View.VISIBLE
                }
            }

            override fun onAdClicked(adCall: AdCall) {
                super.onAdClicked(adCall)
            }

            override fun onAdClosed(adCall: AdCall) {
                runOnMain(this@SafeCheckActivity) {
                    getCachedView<ProxyAdContentView>(R.id.ad_content).visibility = View.GONE
                }
                AdManager.releaseAd(adCall.getTag())
            }

            override fun onAdCompleted(adCall: AdCall) {
                super.onAdCompleted(adCall)
            }

        })
        AdManager.addPriorityAd(pushAdCall)
    }

    /**
     * Stateless, so one object can serve any dialog. It dismisses for BUTTON_POSITIVE and
     * BUTTON_NEUTRAL.
     */
    object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (which == DialogInterface.BUTTON_POSITIVE || which == DialogInterface.BUTTON_NEUTRAL) {
                dialog?.dismiss()
            }
        }
    }

    private fun bindViewModel() {
        AdEventTracker.showInExam()
        // Prefers the extra passed by start. A missing extra, or one of another type, falls back
        // to the state WifiScanner reports now.
        val networkState = intent.getSerializableExtra("intent_network_state") as? ConnectionState
            ?: WifiScanner.getConnectionState()
        // True for every state other than WifiConnected, so data and no-connection screens hide
        // the Wi-Fi details and mark every check row as failed.
        val notWifi = networkState != ConnectionState.WifiConnected
        if (notWifi) {
            getCachedView<ConstraintLayout>(R.id.cl_wifi_detail).visibility = View.GONE
        } else {
            getCachedView<ConstraintLayout>(R.id.cl_wifi_detail).visibility = View.VISIBLE
        }
        getCachedView<CommonTextView>(R.id.tv_scan_title).text =
            getString(R.string.scan_security)

        // Each emission rewrites the detail rows and restarts the device and safety checks, so a
        // repeat emission also repeats the checks.
        getViewModel().wifiInfo.observe(this) {

            LogUtils.debug("SafeCheckActivity", it.toString())
            // Quotes are trimmed from both ends of the reported SSID, so "\"Home\"" shows as Home.
            getCachedView<CommonTextView>(R.id.tv_wifi_name).text = it.ssid.trim('"')
            getCachedView<CommonTextView>(R.id.tv_scan_wifi).text = it.ssid.trim('"')
            // Prefer the security type parsed from the capabilities, else the reported mode
            val security = WifiScanHelper.parseSecuritySummary(it.capabilities)
                ?: it.securityMode
            val linkSpeed = "${it.linkSpeed}Mbps"
            val ip = formatIpAddress(it.ipAddress)
            val mac = it.macAddress
            // WifiScanner.getSignalLevel must return an index inside signal_level_array, or the
            // lookup throws.
            val signalLevel = resources.getStringArray(R.array.signal_level_array)[
                WifiScanner.getSignalLevel(it)
            ]
            getCachedView<CommonTextView>(R.id.tv_signal_strength).text = signalLevel
            getCachedView<CommonTextView>(R.id.tv_encrypt_type).text = security
            getCachedView<CommonTextView>(R.id.tv_max_linked_speed).text = linkSpeed
            getCachedView<CommonTextView>(R.id.tv_allocate_ip_address).text = ip
            getCachedView<CommonTextView>(R.id.tv_mac_address).text = mac
            // These two calls start the chains that feed deviceCount and the seven check LiveData
            // observed below.
            getViewModel().checkCurrentConnectDevice()
            getViewModel().runSafetyChecks()
        }
        // Chained after the device check: a device count shows its row and then starts the link
        // speed check, whose text arrives in speedText.
        getViewModel().deviceCount.observe(this) {
            getCachedView<CommonTextView>(R.id.tv_linked_device).text = it
            getCachedView<ConstraintLayout>(R.id.cl_linked_device).visibility = View.VISIBLE
            getViewModel().checkCurrentLinkSpeed()
        }
        getViewModel().speedText.observe(this) {
            getCachedView<CommonTextView>(R.id.tv_network_speed).text = it
            getCachedView<ConstraintLayout>(R.id.cl_network_speed).visibility = View.VISIBLE
        }
        // A speed failure is only logged; the speed row stays hidden because speedText never
        // fires.
        getViewModel().speedFailed.observe(this, NetworkErrorObserver)
        val model = getViewModel()
        // This handling repeats for item_0 to item_6. Off Wi-Fi, the value is ignored: the status
        // icon becomes invisible, the text reads using_to_scan and the row is marked failed. On
        // Wi-Fi, true gives the success icon and the safe text, and false gives the warning icon
        // and the danger text.
        model.wifiObservedCheck.observe(this) {
            if (notWifi) {
                getCachedView<ImageView>(R.id.iv_wifi_observed).visibility = View.INVISIBLE
                getCachedView<CommonTextView>(R.id.tv_wifi_observed).text =
                    getString(R.string.using_to_scan)
                val view = getCachedView<View>(R.id.item_0)
                setItemState(view, false)
                return@observe
            }
            if (it) {
                getCachedView<ImageView>(R.id.iv_wifi_observed).setBackgroundResource(R.mipmap.mbth_ic_safe_success)
                getCachedView<CommonTextView>(R.id.tv_wifi_observed).text =
                    getString(R.string.safe)
                val view = getCachedView<View>(R.id.item_0)
                setItemState(view, true)
            } else {
                getCachedView<ImageView>(R.id.iv_wifi_observed).setBackgroundResource(R.mipmap.mbth_ic_wran)
                getCachedView<CommonTextView>(R.id.tv_wifi_observed).text =
                    getString(R.string.danger)
                val view = getCachedView<View>(R.id.item_0)
                setItemState(view, false)
            }
        }
        model.phishingWebCheck.observe(this) {
            if (notWifi) {
                getCachedView<ImageView>(R.id.iv_phishing_web).visibility = View.INVISIBLE
                getCachedView<CommonTextView>(R.id.tv_phishing_web).text =
                    getString(R.string.using_to_scan)
                val view = getCachedView<View>(R.id.item_1)
                setItemState(view, false)
                return@observe
            }
            if (it) {
                getCachedView<ImageView>(R.id.iv_phishing_web).setBackgroundResource(R.mipmap.mbth_ic_safe_success)
                getCachedView<CommonTextView>(R.id.tv_phishing_web).text =
                    getString(R.string.safe)
                val view = getCachedView<View>(R.id.item_1)
                setItemState(view, true)
            } else {
                getCachedView<ImageView>(R.id.iv_phishing_web).setBackgroundResource(R.mipmap.mbth_ic_wran)
                getCachedView<CommonTextView>(R.id.tv_phishing_web).text =
                    getString(R.string.danger)
                val view = getCachedView<View>(R.id.item_1)
                setItemState(view, false)
            }
        }
        model.fakeWifiCheck.observe(this) {
            if (notWifi) {
                getCachedView<ImageView>(R.id.iv_fake_wifi).visibility = View.INVISIBLE
                getCachedView<CommonTextView>(R.id.tv_fake_wifi).text =
                    getString(R.string.using_to_scan)
                val view = getCachedView<View>(R.id.item_2)
                setItemState(view, false)
                return@observe
            }
            if (it) {
                getCachedView<ImageView>(R.id.iv_fake_wifi).setBackgroundResource(R.mipmap.mbth_ic_safe_success)
                getCachedView<CommonTextView>(R.id.tv_fake_wifi).text =
                    getString(R.string.safe)
                val view = getCachedView<View>(R.id.item_2)
                setItemState(view, true)
            } else {
                getCachedView<ImageView>(R.id.iv_fake_wifi).setBackgroundResource(R.mipmap.mbth_ic_wran)
                getCachedView<CommonTextView>(R.id.tv_fake_wifi).text =
                    getString(R.string.danger)
                val view = getCachedView<View>(R.id.item_2)
                setItemState(view, false)
            }
        }
        model.phishingWifiCheck.observe(this) {
            if (notWifi) {
                getCachedView<ImageView>(R.id.iv_phishing_wifi).visibility = View.INVISIBLE
                getCachedView<CommonTextView>(R.id.tv_phishing_wifi).text =
                    getString(R.string.using_to_scan)
                val view = getCachedView<View>(R.id.item_3)
                setItemState(view, false)
                return@observe
            }
            if (it) {
                getCachedView<ImageView>(R.id.iv_phishing_wifi).setBackgroundResource(R.mipmap.mbth_ic_safe_success)
                getCachedView<CommonTextView>(R.id.tv_phishing_wifi).text =
                    getString(R.string.safe)
                val view = getCachedView<View>(R.id.item_3)
                setItemState(view, true)
            } else {
                getCachedView<ImageView>(R.id.iv_phishing_wifi).setBackgroundResource(R.mipmap.mbth_ic_wran)
                getCachedView<CommonTextView>(R.id.tv_phishing_wifi).text =
                    getString(R.string.danger)
                val view = getCachedView<View>(R.id.item_3)
                setItemState(view, false)
            }
        }
        // item_4 handles the SSL check with the same rules as the rows above.
        model.sslCheck.observe(this) {
            if (notWifi) {
                getCachedView<ImageView>(R.id.iv_ssl).visibility = View.INVISIBLE
                getCachedView<CommonTextView>(R.id.tv_ssl).text =
                    getString(R.string.using_to_scan)
                val view = getCachedView<View>(R.id.item_4)
                setItemState(view, false)
                return@observe
            }
            if (it) {
                getCachedView<ImageView>(R.id.iv_ssl).setBackgroundResource(R.mipmap.mbth_ic_safe_success)
                getCachedView<CommonTextView>(R.id.tv_ssl).text =
                    getString(R.string.safe)
                val view = getCachedView<View>(R.id.item_4)
                setItemState(view, true)
            } else {
                getCachedView<ImageView>(R.id.iv_ssl).setBackgroundResource(R.mipmap.mbth_ic_wran)
                getCachedView<CommonTextView>(R.id.tv_ssl).text =
                    getString(R.string.danger)
                val view = getCachedView<View>(R.id.item_4)
                setItemState(view, false)
            }
        }
        model.attackCheck.observe(this) {
            if (notWifi) {
                getCachedView<ImageView>(R.id.iv_attack).visibility = View.INVISIBLE
                getCachedView<CommonTextView>(R.id.tv_attack).text =
                    getString(R.string.using_to_scan)
                val view = getCachedView<View>(R.id.item_5)
                setItemState(view, false)
                return@observe
            }
            if (it) {
                getCachedView<ImageView>(R.id.iv_attack).setBackgroundResource(R.mipmap.mbth_ic_safe_success)
                getCachedView<CommonTextView>(R.id.tv_attack).text =
                    getString(R.string.safe)
                val view = getCachedView<View>(R.id.item_5)
                setItemState(view, true)
            } else {
                getCachedView<ImageView>(R.id.iv_attack).setBackgroundResource(R.mipmap.mbth_ic_wran)
                getCachedView<CommonTextView>(R.id.tv_attack).text =
                    getString(R.string.danger)
                val view = getCachedView<View>(R.id.item_5)
                setItemState(view, false)
            }
        }
        // Last of the seven rows, item_6, handled the same way.
        model.discloseCheck.observe(this) {
            if (notWifi) {
                getCachedView<ImageView>(R.id.iv_disclose).visibility = View.INVISIBLE
                getCachedView<CommonTextView>(R.id.tv_disclose).text =
                    getString(R.string.using_to_scan)
                val view = getCachedView<View>(R.id.item_6)
                setItemState(view, false)
                return@observe
            }
            if (it) {
                getCachedView<ImageView>(R.id.iv_disclose).setBackgroundResource(R.mipmap.mbth_ic_safe_success)
                getCachedView<CommonTextView>(R.id.tv_disclose).text =
                    getString(R.string.safe)
                val view = getCachedView<View>(R.id.item_6)
                setItemState(view, true)
            } else {
                getCachedView<ImageView>(R.id.iv_disclose).setBackgroundResource(R.mipmap.mbth_ic_wran)
                getCachedView<CommonTextView>(R.id.tv_disclose).text =
                    getString(R.string.danger)
                val view = getCachedView<View>(R.id.item_6)
                setItemState(view, false)
            }
        }
        // The headline follows the network state fixed at bind time. Only on Wi-Fi does the
        // checkPassed value matter. Data and no-connection states always get the danger image, and
        // any other state leaves the headline unchanged.
        getViewModel().checkPassed.observe(this) {
            when (networkState) {
                ConnectionState.WifiConnected -> {
                    if (it) {
                        LogUtils.debug("SafeCheckActivity", "安全WiFi")
                        getCachedView<CommonTextView>(R.id.tv_scan_title).text =
                            getString(R.string.safe_wifi)
                        getCachedView<ImageView>(R.id.iv_is_safe).setImageResource(R.mipmap.mbth_ic_safe_is_safe)
                    } else {
                        LogUtils.debug("SafeCheckActivity", "危险WiFi")
                        getCachedView<CommonTextView>(R.id.tv_scan_title).text =
                            getString(R.string.unsafe_wifi)
                        getCachedView<ImageView>(R.id.iv_is_safe).setImageResource(R.mipmap.mbth_ic_safe_danger)
                    }
                }

                ConnectionState.DataConnected -> {
                    LogUtils.debug("SafeCheckActivity", "数据连接")
                    getCachedView<CommonTextView>(R.id.tv_scan_title).text =
                        getString(R.string.data_connected)
                    getCachedView<ImageView>(R.id.iv_is_safe).setImageResource(R.mipmap.mbth_ic_safe_danger)
                }

                ConnectionState.OtherOrNoConnected -> {
                    LogUtils.debug("SafeCheckActivity", "其他或无网络连接")
                    getCachedView<CommonTextView>(R.id.tv_scan_title).text =
                        getString(R.string.no_connect_wifi)
                    getCachedView<ImageView>(R.id.iv_is_safe).setImageResource(R.mipmap.mbth_ic_safe_danger)
                }

                else -> {
                }
            }
            // Show the cached interstitial, or the result directly when there is none
            loadAd(true)
        }
    }

    /**
     * Titles are set once at start-up. setItemState overwrites a title only for a failed row with
     * a non-empty message.
     */
    private fun setItemTitles() {
        getCachedView<View>(R.id.item_0).findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.check_wifi_observed)
        getCachedView<View>(R.id.item_1).findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.check_phishing_web)
        getCachedView<View>(R.id.item_2).findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.check_fake_wifi)
        getCachedView<View>(R.id.item_3).findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.check_phishing_wifi)
        getCachedView<View>(R.id.item_4).findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.check_SSL)
        getCachedView<View>(R.id.item_5).findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.check_damage_of_attacked)
        getCachedView<View>(R.id.item_6).findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.check_damage_of_disclosed)
    }

    /**
     * The first run goes through scan_transition with swipe_transition disabled; transitionListener
     * switches back to swipe_transition after it ends.
     */
    private fun resetTransition() {
        getCachedView<MotionLayout>(R.id.ml).getTransition(R.id.swipe_transition).setEnable(false)
        getCachedView<MotionLayout>(R.id.ml).setTransition(R.id.scan_transition)
    }

    /**
     * Reached from loadAd(true) or from the interstitial's onAdClosed. It reveals the result
     * panel, ends the scan visuals, fades the background, runs the layout to its end and may open
     * a dialog.
     */
    private fun showSafeResult() {
        getCachedView<ConstraintLayout>(R.id.cl_wifi_safe).visibility = View.VISIBLE
        getCachedView<LottieAnimationView>(R.id.lav_scan).cancelAnimation()
        stopScanAnimation()
        // A null value counts as a failure here, as does false.
        if (getViewModel().checkPassed.value != true) {
            AdEventTracker.reportJcResult("2")
            // The failure background replaces the current one before the fade starts, so the fade
            // below runs on the failure drawable.
            getCachedView<View>(R.id.bg).setBackground(
                ContextCompat.getDrawable(
                    this@SafeCheckActivity,
                    R.drawable.mbth_ic_scan_bad
                )
            )
        } else {
            AdEventTracker.reportJcResult("1")
        }
        (getCachedView<View>(R.id.bg).background as TransitionDrawable).startTransition(400)
        // The listener goes on before transitionToEnd, so the completion of this transition
        // reaches it.
        getCachedView<MotionLayout>(R.id.ml).setTransitionListener(transitionListener)
        getCachedView<MotionLayout>(R.id.ml).transitionToEnd()
        try {
            // This reads the raw extra, not the fallback bindViewModel uses. A missing extra
            // throws on the cast, is caught below, and no dialog shows.
            if ((intent.getSerializableExtra("intent_network_state") as ConnectionState) == ConnectionState.WifiConnected) {
                if (getViewModel().checkPassed.value == true) {
                    // First entries never get a dialog; they get the showFirstEnterDone labels
                    // after the transition instead.
                    if (!firstEnter) {
                        firstDialog.show()
                    }
                } else {
                    if (!firstEnter) {
                        exitDialog.show()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Slides the row up from 20 times its own height to its place while fading it in over 500 ms,
     * and fillAfter keeps the final position. It then sets the status icon, and for a failed row
     * colours the title and may replace it with message.
     */
    private fun setItemState(view: View, isSafe: Boolean, message: String = "") {
        val animationSet = AnimationSet(false)
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 500
        alphaAnimation.fillAfter = true
        val translateAnimation =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 20f, Animation.RELATIVE_TO_SELF, 0f
            )
        translateAnimation.duration = 500
        translateAnimation.fillAfter = true
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(translateAnimation)
        view.startAnimation(animationSet)
        // The listener is added after startAnimation. The animation begins on a later frame, so
        // onAnimationStart still reaches AlphaAnimationListener.
        animationSet.setAnimationListener(AlphaAnimationListener(view))
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val imgState = view.findViewById<ImageView>(R.id.iv_status)
        if (isSafe) {
            imgState.setImageResource(R.mipmap.mbth_ic_explore_scan_state_safe)
        } else {
            imgState.setImageResource(R.mipmap.mbth_ic_explore_scan_state_fail)
            // Only failed rows get this colour, so a row stays coloured even if a later emission
            // marks it safe.
            tvTitle.setTextColor(Color.parseColor("#FFBA18"))
            if (message.isNotEmpty()) {
                tvTitle.text = message
            }
        }
    }

    /**
     * Stateless, so one instance can observe from any activity. It only logs when the flag is true
     * and changes no view.
     */
    object NetworkErrorObserver : Observer<Boolean> {
        override fun onChanged(t: Boolean) {
            if (t) {
                LogUtils.debug("SafeCheckActivity", "网络异常")
            }
        }

    }

    /**
     * Sets the view's own alpha to 1 as the animation starts, so the AlphaAnimation alone controls
     * how opaque the row looks.
     */
    private class AlphaAnimationListener(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            view.alpha = 1f
        }

        override fun onAnimationEnd(animation: Animation) {
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

    }

    override fun onDestroy() {
        // Stops the running speed test before the base class tears the activity down.
        getViewModel().cancelSpeedTest()
        super.onDestroy()
    }


    /**
     * The cast requires the lav_scan_fps drawable to be an AnimationDrawable. With isOneShot
     * false, the frames loop until stopScanAnimation.
     */
    private fun startScanAnimation() {
        (getCachedView<ImageView>(R.id.lav_scan_fps).drawable as AnimationDrawable).run {
            isOneShot = false
            start()
        }
        getCachedView<ImageView>(R.id.lav_scan_fps).visibility = View.VISIBLE
        getCachedView<LottieAnimationView>(R.id.lav_scan).visibility = View.VISIBLE
    }

    /**
     * Undoes startScanAnimation, stopping the frames and hiding both scan views.
     */
    private fun stopScanAnimation() {
        (getCachedView<ImageView>(R.id.lav_scan_fps).drawable as AnimationDrawable).stop()
        getCachedView<ImageView>(R.id.lav_scan_fps).visibility = View.GONE
        getCachedView<LottieAnimationView>(R.id.lav_scan).visibility = View.GONE
    }

    /**
     * Created on the first getCachedView call and keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null

    // Looks a view up once by id and keeps it for later calls
    fun <T : View> getCachedView(resId: Int): T {
        // Looks a view up by id once with findViewById and stores the result. If the id is not in
        // the layout, findViewById returns null, null is stored, and the !! below throws on every
        // call. The cast to T is unchecked, so a wrong T fails only where the caller uses the
        // result.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheView = viewCache!![resId]
        if (cacheView == null) {
            cacheView = findViewById<T>(resId)
            viewCache!![resId] = cacheView
        }
        return cacheView!! as T
    }

    /**
     * The initial title; showFirstEnterDone replaces it on a first entry.
     */
    private fun setTitle() {
        getCachedView<CommonTextView>(R.id.tv_title).text =
            getString(R.string.safe_check)
    }

    /**
     * The back control always finishes the screen. On a first entry it also reports the click
     * through AdEventTracker.
     */
    private fun setupBackButton() {
        getCachedView<LinearLayout>(R.id.layout_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (firstEnter) {
                        AdEventTracker.clickInButton()
                    }
                    finish()
                }
            })
    }

    /**
     * Called once the result transition reaches its end, and returns at once unless this is a
     * first entry. It relabels the title and back control. The back text and arrow turn green only
     * when checkPassed is true; false or null gives orange.
     */
    private fun showFirstEnterDone() {
        if (!firstEnter) {
            return
        }
        getCachedView<CommonTextView>(R.id.tv_back).text =
            getString(R.string.go_to_main_page)
        getCachedView<CommonTextView>(R.id.tv_title).text =
            "首次网络检测完成"
        getCachedView<LinearLayout>(R.id.layout_back).background =
            getDrawable(R.drawable.bg_back_ok)
        if (getViewModel().checkPassed.value == true) {
            getCachedView<CommonTextView>(R.id.tv_back).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.global_content_green_color
                )
            )
            getCachedView<ImageView>(R.id.iv_back).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.global_content_green_color
                )
            )
        } else {
            getCachedView<CommonTextView>(R.id.tv_back).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.global_content_orange_color
                )
            )
            getCachedView<ImageView>(R.id.iv_back).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.global_content_orange_color
                )
            )
        }
    }

}
