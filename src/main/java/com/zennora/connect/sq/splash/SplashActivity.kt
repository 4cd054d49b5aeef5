/*
 * Shows a splash ad in its own activity, started through launch, and finishes when the ad reports
 * a request or is closed. A three-second SkipTimer starts in onCreate and finishes the activity
 * unless onAdEnd cancels it first, so the screen closes if no ad has been shown by then. Unlike
 * LaunchActivity it opens no other screen afterwards; it only finishes.
 */
package com.zennora.connect.sq.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import app.ad.report.AdEventTracker
import app.ads.AdManager
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.model.AdRequest
import app.device.monitor.PrefsHelper
import app.device.monitor.ScreenUtils
import com.logic.tools.bean.AdCall
import com.logic.tools.ui.ProxyAdContentView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity

class SplashActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_launch
    }

    private var startTime: Long = 0
    private val needConsent = !PrefsHelper.getInstance().getBoolean("k_iscopr", false)

    companion object {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
        // start this screen. The cd value travels as the key_cd extra.
        fun launch(
            context: Context, cd: Int
        ) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra("key_cd", cd)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Counts 3000 ms in 1000 ms ticks. The ticks do nothing; only onFinish acts.
     */
    inner class SkipTimer : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            finish()
        }
    }

    /**
     * Built with the activity, so the start call in onCreate begins one countdown per instance.
     */
    private val skipTimer = SkipTimer()

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.prepareWindow(this)
        super.onCreate(savedInstanceState)

        skipTimer.start()

        loadSplashAd()
    }

    private fun loadSplashAd() {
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
            override fun onAdEnd(call: AdCall) {
                // Cancelling the timer here keeps the activity open for as long as the ad is
                // displayed.
                skipTimer.cancel()
                call.showIn(findViewById<ProxyAdContentView>(R.id.ad_content))
            }
        })
        adCall.setAdListener(object : AdListener {
            override fun onAdRequest(call: AdCall) {
                // Whole seconds since startTime, which is set just after the ad is queued. The
                // first report on a device sends "1" and later reports send "2".
                val seconds = (System.currentTimeMillis() - startTime) / 1000
                val prefsHelper = PrefsHelper.getInstance()
                if (prefsHelper.getBoolean("is_first_show_splash_ad", true)) {
                    prefsHelper.putBoolean("is_first_show_splash_ad", false)
                    AdEventTracker.reportKpClose(seconds.toString(), "1")
                } else {
                    AdEventTracker.reportKpClose(seconds.toString(), "2")
                }
                finish()
                AdManager.releaseAd(call.getAdKey())
            }

            override fun onAdClosed(call: AdCall) {
                finish()
                AdManager.releaseAd(call.getAdKey())
            }
        })
        AdManager.addPriorityAd(adCall)
        startTime = System.currentTimeMillis()
    }
}
