/*
 * Runs a scan-then-close flow for running apps. onCreate starts a 3 s scan timer that shows the
 * animation fragment while the view model loads apps, and the observed list fills the RecyclerView
 * and the count text. When the scan ends, a non-empty list removes the animation so the user can
 * pick apps, and an empty list shows the result fragment at once. startPowerSaving, reached from
 * the button or from the server-config auto start, closes the selected apps and runs a 5 s timer
 * that ticks the progress count before it swaps in the result fragment. An ad call is requested
 * along the way, kept in adCall by AdLoadListener, shown when either timer ends and released on
 * close or destroy.
 */
package com.zennora.connect.sq.function.power_saving.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.junk.scan.data.AppInfo
import app.junk.scan.ui.AppSelectAdapter
import app.ad.report.AdEventTracker
import app.server.config.ServerConfigManager
import com.zennora.connect.sq.util.KeyboardListener
import app.ads.AdManager
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.device.monitor.PrefsHelper
import app.device.monitor.ScreenUtils
import com.logic.supportlib.utils.threadpool.runDelayed
import com.logic.supportlib.utils.threadpool.runOnActivity
import com.logic.tools.bean.AdCall
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseViewModelActivity
import com.zennora.connect.sq.common.CommonTextView
import com.zennora.connect.sq.function.power_saving.PowerSavingViewModel

class PowerSavingActivity : BaseViewModelActivity<PowerSavingViewModel>(), View.OnClickListener {

    /**
     * Stays null until the view model's list is first observed; until then startPowerSaving counts
     * selections over an empty list, and a failed load or observe leaves it null.
     */
    private var appList: ArrayList<AppInfo>? = null

    /**
     * Stops a second run of startPowerSaving while the saving timer counts; only that timer's
     * onFinish clears it.
     */
    private var isSaving = false
    private var scanTimer: CountDownTimer? = null
    private var savingTimer: CountDownTimer? = null

    /**
     * Each fragment is created once and reused, so overAnimFragment serves both the scan (type 1)
     * and the closing run (type 2), and its arguments are replaced on each replaceFragment.
     */
    private val overAnimFragment by lazy { PowerSavingOverAnimFragment() }
    private val resultFragment by lazy { PowerSavingResultFragment() }

    /**
     * Only a non-empty list gets an adapter, but the count text is set in every case, for example
     * "0" for an empty list. The button background switches between the enabled and disabled
     * shapes as the view model's selected count over the same list moves to or from zero.
     */
    private fun showRunningApps(apps: ArrayList<AppInfo>) {
        if (apps.size > 0) {
            val adapter = AppSelectAdapter(this, apps)
            findViewById<RecyclerView>(R.id.running_app_list).adapter = adapter
            findViewById<RecyclerView>(R.id.running_app_list).layoutManager = LinearLayoutManager(this)
            adapter.listener = object : AppSelectAdapter.SelectionListener {
                override fun onSelectionChanged() {
                    val selectedCount = getViewModel().getSelectedCount(apps)
                    if (selectedCount == 0) {
                        findViewById<Button>(R.id.power_saving_btn).setBackgroundResource(R.drawable.shape_power_saving_btn_disable)
                    } else {
                        findViewById<Button>(R.id.power_saving_btn).setBackgroundResource(R.drawable.shape_power_saving_btn_enable)
                    }
                }
            }

        }
        findViewById<CommonTextView>(R.id.tv_scan_app_count).text = "${apps.size}"
    }

    /**
     * Both fragment helpers commit while allowing state loss and swallow any exception, so a
     * transaction after the state is saved does not crash the activity.
     */
    private fun removeFragment(fragment: Fragment) {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                androidx.lifecycle.extensions.R.anim.fragment_fade_enter,
                androidx.lifecycle.extensions.R.anim.fragment_fade_exit
            )
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    /**
     * pageType is stored as "fragment_type", which the fragment reads in onStart to pick its text
     * and animation; on the animation fragment 1 means scanning and 2 means closing.
     */
    private fun replaceFragment(fragment: Fragment, pageType: Int) {
        try {
            val bundle = Bundle()
            bundle.putInt("fragment_type", pageType)
            fragment.arguments = bundle

            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                androidx.lifecycle.extensions.R.anim.fragment_fade_enter,
                androidx.lifecycle.extensions.R.anim.fragment_fade_exit
            )
            transaction.replace(R.id.fl_content, fragment)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    /**
     * A zero selected count only shows a toast. Otherwise the ad is requested and the result ad
     * preloaded before the animation page shows, and the apps are closed and updated at once, so
     * the timer only drives the display.
     */
    private fun startPowerSaving() {
        val appCount = getViewModel().getSelectedCount(appList ?: arrayListOf())
        if (appCount == 0) {
            Toast.makeText(this, getString(R.string.power_saving_clean_toast), Toast.LENGTH_SHORT).show()
        } else {

            if (isSaving) {
                return
            }

            isSaving = true

            requestAd(true)
            resultFragment.loadResultAd()

            replaceFragment(overAnimFragment, 2)

            savingTimer?.cancel()
            getViewModel().closeApps(this, appList!!)
            getViewModel().updateApps(appList!!)

            // The timer ticks about once a second over 5 s. With 3 apps the page shows 0 of 3 up
            // to 3 of 3, and the index <= appCount check stops it passing the total. With 10 apps
            // it stops partway, and onFinish moves on regardless.
            var index = 0

            savingTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (index <= appCount) {
                        overAnimFragment.updateAppCount(index, appCount)
                        index++
                    }
                }

                // adCall is set by AdLoadListener.onAdEnd; while it is still null the ?. call
                // shows no ad. The finish time is stored under "power_saving_search_time_last".
                override fun onFinish() {
                    isSaving = false
                    adCall?.show(this@PowerSavingActivity)
                    PrefsHelper.getInstance().putLong("power_saving_search_time_last", System.currentTimeMillis())
                    replaceFragment(resultFragment, 1)
                }
            }
            savingTimer?.start()
        }
    }

    private var adCall: AdCall? = null

    /**
     * initCompleted goes to AdLoadListener. Both callers pass true, so the loaded ad is stored but
     * not shown on load, which leaves showing it to the timers.
     */
    private fun requestAd(initCompleted: Boolean) {
        val call = AdManager.obtainAdCall(AdRequest.Builder().setModuleId(10829).setEntrance(18).build())
        call.attachActivity(this)
        call.setEventListener(AdLoadListener(this, initCompleted))
        call.setAdListener(AdStateListener())
        AdManager.addPriorityAd(call)
    }

    private fun startScanning() {
        replaceFragment(overAnimFragment, 1)

        scanTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            // This relies on the list arriving within the 3 s. A null appList counts as empty,
            // which sends the user straight to the result page as type 2.
            override fun onFinish() {
                if ((appList?.size ?: 0) > 0) {
                    removeFragment(overAnimFragment)
                } else {
                    adCall?.show(this@PowerSavingActivity)
                    replaceFragment(resultFragment, 2)
                }

                // The server config may start the saving on its own after the scan
                if (ServerConfigManager.getInternalConfig().autoPowerSaving) {
                    // Starts 1.5 s after the scan ends. The tracker tag "3" marks an automatic
                    // start, and "1" marks a button tap. Skipped once the activity is finishing.
                    runDelayed(this@PowerSavingActivity, 1500) {
                        startPowerSaving()
                        AdEventTracker.clickInSave("3")
                    }

                }
            }

        }
        scanTimer?.start()
    }

    /**
     * Stores the finished ad call on the activity so that either timer can show it. It shows the
     * ad itself, inside runOnActivity, only when initCompleted is false.
     */
    class AdLoadListener(private val activity: PowerSavingActivity, private val initCompleted: Boolean) : AdEventListener {
        override fun onAdError(ad: AdCall, error: AdError) {
        }

        override fun onAdEnd(ad: AdCall) {
            activity.adCall = ad
            activity.runOnActivity {
                if (!initCompleted) {
                    ad.show(activity)
                }
            }
        }

        override fun onAdTick(speed: Long, ad: AdCall) {
        }
    }

    class AdStateListener : AdListener {
        override fun onAdRequest(ad: AdCall) {

        }

        override fun onAdLoaded(ad: AdCall) {

        }

        override fun onAdClicked(ad: AdCall) {

        }

        override fun onAdClosed(ad: AdCall) {

            // Releases the ad by its key when it closes; onDestroy also releases the key of the
            // stored call.
            AdManager.releaseAd(ad.getAdKey())
        }
    }


    override fun getLayoutId(): Int? {
        return R.layout.activity_power_saving
    }

    /**
     * Views are matched by identity against fresh lookups. The tap is tracked with tag "1" even
     * when startPowerSaving only shows the toast or returns early.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.iv_back)) {
            finish()
        } else if (v == findViewById<Button>(R.id.power_saving_btn)) {
            startPowerSaving()
            AdEventTracker.clickInSave("1")
        }
    }

    /**
     * Window setup comes before super.onCreate and status bar setup after it, and the app bar is
     * padded by the status bar height so its content sits below the bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.setupWindow(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.setupStatusBar(this)

        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        findViewById<ConstraintLayout>(R.id.app_bar).setPadding(0,statusBarHeight,0,0)

        // Pads the bottom area by the keyboard height while the keyboard shows and removes the
        // padding when it hides.
        KeyboardListener.observe(this, object : KeyboardListener.OnChangeListener {
            override fun onChanged(isShow: Boolean, keyboardHeight: Int) {
                if (isShow) {
                    findViewById<LinearLayout>(R.id.bottom_parent).setPadding(0, 0, 0, keyboardHeight)
                } else {
                    findViewById<LinearLayout>(R.id.bottom_parent).setPadding(0, 0, 0, 0)
                }
            }
        })

        // The scan timer starts before the apps load, so the 3 s animation runs alongside loading.
        startScanning()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<Button>(R.id.power_saving_btn).setOnClickListener(this)
        try {
            getViewModel().loadApps(this)
        } catch (e: Exception) {
        }
        try {
            // Each emitted list replaces appList and redraws the list. An empty list requests the
            // ad and preloads the result ad here, because the scan will then go straight to the
            // result page without the saving step that would otherwise do both.
            getViewModel().getAppList().observe(this, Observer<ArrayList<AppInfo>> {
                appList = it
                showRunningApps(it)
                if (it.size == 0) {
                    requestAd(true)
                    resultFragment.loadResultAd()
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Cancelling both timers keeps their onFinish from swapping fragments or showing an ad after
     * the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        scanTimer?.cancel()
        savingTimer?.cancel()
        val adKey = adCall?.getAdKey() ?: ""
        AdManager.releaseAd(adKey)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PowerSavingActivity::class.java)
            context.startActivity(intent)
        }
    }

}
