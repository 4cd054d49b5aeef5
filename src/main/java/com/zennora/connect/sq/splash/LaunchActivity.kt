/*
 * Runs the launch screen: after a fixed three-second delay it shows the privacy consent dialog,
 * asks for runtime permissions, or sets up services and then decides whether to show a splash ad
 * before opening HomeActivity. A few fields carry state between these steps. ready blocks the back
 * button until the delay fires, startTime lets goHome report the seconds spent on this page, and
 * adLoadTime times how long the ad stayed up. The consent flag, read once at construction, also
 * picks which ad module is requested.
 */
package com.zennora.connect.sq.splash

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog2.PermissionDialog
import app.dialog2.PrivacyDialog
import app.dialog2.SplashAdController
import app.config.AppConfig
import app.wifi.lib.common.flavor.FlavorConfig
import app.ad.report.AdEventTracker
import app.server.config.ServerConfigManager
import app.client.core.common.setup.AppSetupHelper
import com.zennora.connect.sq.util.KeyboardListener
import app.ads.AdManager
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.core.AppPowerHelper
import app.analytics.BuyChannelTracker
import app.analytics.EventReporter
import app.umeng.Analytics
import app.device.monitor.LogUtils
import app.device.monitor.PrefsHelper
import app.device.monitor.ScreenUtils
import com.logic.supportlib.utils.threadpool.runDelayed
import com.logic.tools.bean.AdCall
import com.logic.tools.ui.ProxyAdContentView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.home.HomeActivity

class LaunchActivity : BaseActivity() {
    companion object

    /**
     * Stays false until the delayed callback in startSplashDelay runs, so back presses are ignored
     * during the first three seconds.
     */
    private var ready = false
    private var startTime: Long = 0
    private var adLoadTime: Long = 0

    /**
     * Read once when the activity object is built. It is true when the stored consent flag is
     * absent or false, so accepting the privacy dialog later does not change it for this instance.
     */
    private val needConsent = !PrefsHelper.getInstance().getBoolean("k_iscopr", false)

    override fun getLayoutId(): Int {
        return R.layout.activity_launch
    }

    public override fun onBackPressed() {
        if (ready) {
            super.onBackPressed()
        }
    }

    /**
     * Reached from the delayed callback only for users who need no consent and are not flagged as
     * buyers. It ends by either loading a splash ad or going straight home.
     */
    public override fun initData() {
        AppPowerHelper.handlePermissionDone()
        AppSetupHelper.instance
        val appConfigs: AppConfig = FlavorConfig.getConfig()
        EventReporter.initLogSdk(this, "huawei", appConfigs.getAppKey())

        ServerConfigManager.initCoreFuncs()

        // When canShowSplash is false no ad is requested and HomeActivity opens at once.
        if (SplashAdController.canShowSplash()) {
            loadSplashAd()
        } else {
            goHome()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.prepareWindow(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.applyWindowStyle(this)

        // Pads the bottom of the root layout by the keyboard height while the keyboard is shown,
        // so content stays above it, and removes the padding when it hides.
        KeyboardListener.observe(this, object : KeyboardListener.OnKeyboardChangeListener {
            override fun onChanged(isShow: Boolean, keyboardHeight: Int) {
                if (isShow) {
                    findViewById<ConstraintLayout>(R.id.cl_root).setPadding(0, 0, 0, keyboardHeight)
                } else {
                    findViewById<ConstraintLayout>(R.id.cl_root).setPadding(0, 0, 0, 0)
                }
            }
        })

        startSplashDelay()
    }

    private fun startSplashDelay() {
        // Stamped before the delay, so goHome's elapsed time includes the three-second wait. For
        // example, leaving at 4.7 seconds reports "4" because Long division drops the fraction.
        startTime = System.currentTimeMillis()
        runDelayed(this, 3000) {
            if (needConsent) {
                showPrivacyDialog()
            } else {
                if (BuyChannelTracker.isBuyer) {
                    requestAppPermissions()
                } else {
                    initData()
                }
            }
            // Set after whichever branch runs, so back presses work from here on even while a
            // dialog or ad is still on screen.
            ready = true
        }
    }

    private fun goHome() {
        val seconds = (System.currentTimeMillis() - startTime) / 1000
        AdEventTracker.showLoadPage(seconds.toString())
        startActivity(Intent(this@LaunchActivity, HomeActivity::class.java))
        // Finishing removes this screen so pressing back in HomeActivity does not return to it.
        finish()
    }

    private fun loadSplashAd() {
        // Users who have not yet given consent get a different module id than those who have; both
        // requests use entrance 1.
        val request = if (needConsent)
            AdRequest.Builder().setModuleId(10669)
                .setEntrance(1)
                .build()
        else
            AdRequest.Builder().setModuleId(10709)
                .setEntrance(1)
                .build()
        val adCall = AdManager.obtainAdCall(request)
        adCall.setActivity(this)
        adCall.setEventListener(object : AdEventListener {
            override fun onAdError(call: AdCall, error: AdError) {
                LogUtils.debug("ad-lib", "LaunchActivity onLoadFail:$error")
                goHome()
            }

            // Puts the ad into the ad_content view, records the show with SplashAdController, and
            // stamps adLoadTime so onAdRequest can measure how long the ad was up.
            override fun onAdEnd(call: AdCall) {
                call.showIn(findViewById<ProxyAdContentView>(R.id.ad_content))
                SplashAdController.recordShown()
                adLoadTime = System.currentTimeMillis()
            }
        })
        adCall.setAdListener(object : AdListener {
            override fun onAdRequest(call: AdCall) {
                val seconds = (System.currentTimeMillis() - adLoadTime) / 1000
                val prefsHelper = PrefsHelper.getInstance()
                // The persisted flag starts true and is cleared on first use, so the first report
                // on a device sends "1" and every later one sends "2".
                if (prefsHelper.getBoolean("is_first_show_splash_ad", true)) {
                    prefsHelper.putBoolean("is_first_show_splash_ad", false)
                    AdEventTracker.reportKpClose(seconds.toString(), "1")
                } else {
                    AdEventTracker.reportKpClose(seconds.toString(), "2")
                }
                // Both the request and close callbacks go home and then release the ad by its key,
                // so each ad is used only once.
                goHome()
                AdManager.releaseAd(call.getAdKey())
            }

            override fun onAdClosed(call: AdCall) {
                goHome()
                AdManager.releaseAd(call.getAdKey())
            }
        })
        adCall.setScene("splash_ad")
        // Results come back only through the two listeners set above; this method returns without
        // waiting.
        AdManager.addPriorityAd(adCall)
    }

    private fun requestAppPermissions() {
        val pers = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
        )
        this.askPermissions(pers)
    }

    override fun onPermissionResult(permissions: Array<String>) {
    }

    private fun showPrivacyDialog() {
        try {
            // The positive button stores consent so later launches skip this dialog, then opens
            // PermissionDialog, whose click requests permissions. Any other button reports refusal
            // and closes the launch screen.
            val dialog: Dialog = PrivacyDialog(this, DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        PrefsHelper.getInstance().putBoolean("k_iscopr", true)
                        PermissionDialog(
                            this@LaunchActivity,
                            DialogInterface.OnClickListener { dialog, which ->
                                requestAppPermissions()
                                dialog.dismiss()
                            }).show()
                        Analytics.reportEvent("agree_click", "agree_click_yes")
                    }

                    else -> {
                        Analytics.reportEvent("agree_click", "agree_click_no")
                        this@LaunchActivity.finish()
                    }
                }
                // Runs after either branch, so the privacy dialog closes whichever button was
                // pressed.
                dialog.dismiss()
            })
            // Avoids showing a dialog over an activity that is already closing, for example after
            // a refusal.
            if (!this.isFinishing) {
                dialog.show()
            }
        } catch (e: Exception) {
        }
    }
}
