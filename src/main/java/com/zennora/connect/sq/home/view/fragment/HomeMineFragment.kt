/*
 * Builds the "mine" settings page: content padded below the status bar, a fixed set of setting
 * rows, and one ad slot. setupSettingItems passes each row through bindItem, which sets its title
 * and click action. loadAd builds an AdCall, attaches listeners, and queues it with AdManager. Its
 * callbacks then fill, show, hide and release the ad_content container.
 */
package com.zennora.connect.sq.home.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.ads.AdManager
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.model.AdRequest
import app.device.monitor.ScreenUtils
import app.server.config.ServerConfigManager
import app.ad.report.AdEventTracker
import com.zennora.connect.sq.util.KeyboardListener
import update.ui.UpdateDownloader
import app.wifi.connect.core.widget.WidgetHelper
import com.logic.supportlib.utils.threadpool.execute
import com.logic.supportlib.utils.threadpool.runOnUiThread
import com.logic.tools.bean.AdCall
import com.logic.tools.ui.ProxyAdContentView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.LazyLoadFragment
import com.zennora.connect.sq.home.viewmodel.HomeViewModel
import com.zennora.connect.sq.settings.AboutActivity
import com.zennora.connect.sq.settings.AgreementActivity
import com.zennora.connect.sq.settings.CourseActivity
import com.zennora.connect.sq.settings.FeedbackActivity
import com.zennora.connect.sq.settings.PolicyActivity

class HomeMineFragment : LazyLoadFragment<HomeViewModel>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // adjust height for top
        val contentLayout = requireView().findViewById<LinearLayout>(R.id.ll_content)
        // Top padding equals the status bar height so the content is not drawn under it.
        contentLayout.setPadding(
            0, KeyboardListener.getStatusBarHeight(requireContext()), 0, 0
        )
        // init settings items
        setupSettingItems()
        loadAd()
    }

    override fun getLayoutId(): Int? {
        return R.layout.fragment_home_mine
    }

    /**
     * A null extra makes the message INVISIBLE, keeping its space, and a null listener hides the
     * arrow and leaves the row without a click handler; every call here passes a null extra.
     */
    fun bindItem(
        view: View, name: String, extra: String?, onClickListener: View.OnClickListener?
    ) {
        view.findViewById<TextView>(R.id.tv_title).text = name
        if (extra == null) {

            view.findViewById<TextView>(R.id.tv_message).visibility = View.INVISIBLE
        } else {

            view.findViewById<TextView>(R.id.tv_message).text = extra
        }
        if (onClickListener == null) {

            view.findViewById<View>(R.id.iv_go).visibility = View.INVISIBLE
        } else {
            view.setOnClickListener(onClickListener)
        }
    }

    fun setupSettingItems() {
        // The widget row is bound and made visible only when a widget can be added; otherwise it
        // keeps whatever visibility the layout gives it.
        if (WidgetHelper.canAddWidget(requireActivity())) {
            requireView().findViewById<View>(R.id.item_widget).visibility = View.VISIBLE
            bindItem(
                requireView().findViewById<View>(R.id.item_widget),
                getString(R.string.settings_widget),
                null,
                View.OnClickListener {
                    AdEventTracker.clickWidgetButton()
                    WidgetHelper.addWidget(requireActivity())
                })
        }
        bindItem(
            requireView().findViewById<View>(R.id.item_course),
            getString(R.string.settings_course),
            null,
            View.OnClickListener {
                AdEventTracker.clickCourseButton()
                CourseActivity.start(requireContext())
            })
        bindItem(
            requireView().findViewById<View>(R.id.item_feedback),
            getString(R.string.settings_feedback),
            null,
            View.OnClickListener {
                AdEventTracker.clickFeedback()
                FeedbackActivity.start(requireContext())
            })
        bindItem(
            requireView().findViewById<View>(R.id.item_agreement),
            getString(R.string.settings_agreement),
            null,
            View.OnClickListener {
                AgreementActivity.start(requireContext(), "2")
            })
        bindItem(
            requireView().findViewById<View>(R.id.item_policy),
            getString(R.string.settings_policy),
            null,
            View.OnClickListener {
                PolicyActivity.start(requireContext(), "2")
            })

        bindItem(
            requireView().findViewById<View>(R.id.item_check_update),
            "检测更新",
            null,
            View.OnClickListener {
                // The update config is read on each click, so the dialog reflects the latest
                // server setting; when updates are disabled only a toast is shown.
                val updateConfig = ServerConfigManager.getUpdateConfig()
                if (updateConfig.enabled) {
                    UpdateDownloader.getInstance().showUpdateDialog(
                        getActivity(),
                        updateConfig
                    )
                } else {
                    Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show()
                }
            })
        bindItem(
            requireView().findViewById<View>(R.id.item_about),
            getString(R.string.settings_about),
            null,
            View.OnClickListener {
                AdEventTracker.clickAbout()
                AboutActivity.start(requireContext())
            })
    }

    fun loadAd() {
        // The ekavw value is the screen width in dp minus 24, e.g. if pxToDp gives 360 the value
        // is 336.
        val call = AdManager.obtainAdCall(
            AdRequest.Builder().setModuleId(
                11829
            ).setEntrance(
                21
            ).putParam("ekavw", (ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 24)).build()
        )
        call.setPosition("settings")

        call.attachActivity(activity)
        call.setEventListener(object : AdEventListener {
            // requireView throws once the view is destroyed, so an ad that ends after that is not
            // shown and the exception is swallowed.
            override fun onAdEnd(adCall: AdCall) {
                try {
                    adCall.showIn(
                        requireView().findViewById<ProxyAdContentView>(R.id.ad_content)
                    )
                } catch (e: Exception) {
                }
            }
        })
        call.setAdListener(object : AdListener {
            override fun onAdShown(adCall: AdCall) {
                // The visibility change is posted to the UI thread, and the try guards against a
                // view that is already gone.
                runOnUiThread {
                    try {
                        requireView().findViewById<FrameLayout>(R.id.ad_content)
                            .setVisibility(View.VISIBLE)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onAdClosed(adCall: AdCall) {
                // Runs also when the fragment is gone, so the ad is still released.
                execute {
                    try {
                        requireView().findViewById<FrameLayout>(R.id.ad_content)
                            .setVisibility(View.GONE)
                    } catch (e: Exception) {
                    }
                    // Released after its container is hidden, or when the view is already gone.
                    AdManager.releaseAd(adCall.getTag())
                }
            }
        })
        // The call is queued only after both listeners are set, so they are in place before any
        // callback arrives.
        AdManager.addPriorityAd(call)
    }

    /**
     * Empty: a refresh reloads neither the setting rows nor the ad.
     */
    override fun refreshData() {

    }
}
