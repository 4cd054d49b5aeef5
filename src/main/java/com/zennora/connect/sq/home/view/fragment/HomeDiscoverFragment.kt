/*
 * Hosts an InfoFlowWebView that loads the home URL from the server config under a status-bar
 * spacer. onViewCreated wires swipe-to-refresh and the retry button to the web view. The web
 * view's callback ends the refresh spinner and reveals the error view. Back presses go to the web
 * view first, refreshData loads the URL, and the web view is released with the fragment view.
 */
package com.zennora.connect.sq.home.view.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.device.monitor.ScreenUtils
import app.ui.fragment.BackPressHandler
import app.server.config.ServerConfigManager
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.LazyLoadFragment
import com.zennora.connect.sq.flow.InfoFlowWebView
import com.zennora.connect.sq.home.viewmodel.HomeViewModel

class HomeDiscoverFragment : LazyLoadFragment<HomeViewModel>(), BackPressHandler {


    override fun getLayoutId(): Int? {
        return R.layout.fragment_home_discover
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // placeholder with the height of the status bar
        val statusBarView = View(requireContext())
        // The spacer's height is the status bar height, so the content below starts just under it.
        statusBarView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(
                activity
            )
        )
        statusBarView.setBackgroundResource(R.color.colorPrimary)

        // Index 0 puts the spacer above every other child of ll_root.
        requireView().findViewById<LinearLayout>(R.id.ll_root).addView(
            statusBarView, 0
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setColorSchemeResources(R.color.colorPrimary)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    refreshData()
                }
            })
        // Retry hides the error view and reloads the current page instead of loading the home URL
        // again.
        requireView().findViewById<TextView>(R.id.retry_view).setOnClickListener {
            val root = requireView().findViewById<LinearLayout>(R.id.loading_error_view)
            root.visibility = View.GONE
            requireView().findViewById<InfoFlowWebView>(R.id.wv_discover_info_flow)
                .reload()
        }
        requireView().findViewById<InfoFlowWebView>(R.id.wv_discover_info_flow)
            .setCallback(object : InfoFlowWebView.Callback {
                override fun onPageFinished() {
                    // requireView throws IllegalStateException once the view is destroyed, so a
                    // late page callback is silently ignored.
                    try {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    } catch (e: Exception) {
                    }
                }

                override fun onPageError(errorMessage: String?) {

                    try {
                        requireView().findViewById<LinearLayout>(R.id.loading_error_view).visibility =
                            View.VISIBLE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                            false
                    } catch (e: Exception) {

                    }
                }
            })
    }

    override fun onBackPressed(): Boolean {
        // The caller gets whatever handleBack returns, which decides whether the fragment consumed
        // the back press.
        return requireView().findViewById<InfoFlowWebView>(R.id.wv_discover_info_flow).handleBack()
    }

    override fun refreshData() {
        // The config is read on each refresh, so a changed homeUrl takes effect on the next pull
        // or load.
        requireView().findViewById<InfoFlowWebView>(R.id.wv_discover_info_flow)
            .loadUrl(
                ServerConfigManager.getInternalConfig()
                    .homeUrl
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view goes with the fragment view, which is still set here.
        view?.findViewById<InfoFlowWebView>(R.id.wv_discover_info_flow)?.release()
    }
}
