/*
 * Hosts the home screen's network panel: a header showing the current connection status, a list of
 * nearby Wi-Fi networks, and shortcut rows that open other tools. initData wires the views,
 * subscribes to the view model's connection-state and scan-state LiveData, and then asks the view
 * model to refresh. Each state change updates the header, reloads the scan list, recomputes the
 * hint texts and decides whether the "more Wi-Fi" row is shown. A custom layout manager holds the
 * list at a computed fixed height until the user taps "more Wi-Fi", which switches it into scroll
 * mode and lets the app bar collapse. Tapping a list item opens an info dialog, and the buttons in
 * that dialog come back through onDialogClick to connect to, inspect or share that network.
 */
package com.zennora.connect.sq.home.view.fragment

import android.Manifest
import android.animation.Animator
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.zennora.connect.sq.R
import com.zennora.connect.sq.accelerate.AccelerateActivity
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.base.LazyLoadFragment
import com.zennora.connect.sq.common.CommonTextView
import com.zennora.connect.sq.connecting.ConnectingActivity
import com.zennora.connect.sq.function.boost.MemoryBoostActivity
import com.zennora.connect.sq.function.cpu.CpuMainActivity
import com.zennora.connect.sq.function.junk.JunkMainActivity
import com.zennora.connect.sq.function.power_saving.view.PowerSavingActivity
import com.zennora.connect.sq.home.HomeActivity
import com.zennora.connect.sq.home.HomeWifiInfoActivity
import com.zennora.connect.sq.home.viewmodel.HomeConnectViewModel
import com.zennora.connect.sq.home.widget.CustomLinearLayoutManager
import com.zennora.connect.sq.netspeed.NetSpeedActivity
import com.zennora.connect.sq.qrcode.QRActivity
import com.zennora.connect.sq.qrcode.QRScanActivity
import com.zennora.connect.sq.safe.SafeCheckActivity

import app.device.monitor.LogUtils
import app.device.monitor.ScreenUtils
import app.server.config.ServerConfigManager
import app.ui.dialog.ConfirmDialog
import app.wifi.dialog.PasswordDialog
import app.wifi.dialog.WifiInfoDialog
import app.dialog.OnDialogClickListener
import app.wifi.list.OnItemClickListener
import app.wifi.list.WifiScanListAdapter
import app.ad.report.AdEventTracker
import util.BitmapTintUtil
import com.zennora.connect.sq.util.KeyboardListener
import util.RandomUtil
import app.wifi.model.ConnectionState
import app.wifi.model.ScanState
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner

import kotlinx.android.synthetic.main.fragment_home_connect.*

class HomeConnectFragment : LazyLoadFragment<HomeConnectViewModel>(), View.OnClickListener,
    OnDialogClickListener {

    companion object

    // Stays null until setupScanList runs; updateMoreWifiVisibility dereferences its scanList with
    // !!, so that method must not be reached before setup.
    private var adapter: WifiScanListAdapter? = null
    // Switches between a computed fixed-height mode and scroll mode; updateContentVisibility reads
    // its scroll flag with !!, so it must exist before any state observer fires.
    private var layoutManager: CustomLinearLayoutManager? = null
    // Written by the KeyboardListener callback registered in setupViews and read only by
    // adjustScanListHeight, where it decides whether the navigation bar height is also subtracted.
    private var isKeyboardShown = false
    // Latch for trackConnectStatus, so at most one showTabCon event is sent per fragment instance,
    // whatever the number of later state changes.
    private var hasReportedConnectStatus = false
    // onPermissionsResult counts how many of these entries appear in the returned array, and every
    // one must be present before a refresh is triggered.
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
    )

    // Created on first use because it needs the host activity and string resources; shown only
    // when a speed test is requested while on a mobile data connection.
    private val confirmDialog by lazy {
        ConfirmDialog(
            activity!!,
            getString(R.string.net_speed_dialog_title),
            getString(R.string.net_speed_dialog_message),
            getString(R.string.net_speed_dialog_positive),
            getString(R.string.net_speed_dialog_negative),
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    // Positive: close the dialog first, then open the speed test screen anyway.
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        NetSpeedActivity.start(activity!!)
                    }

                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            })
    }

    // All three dialogs report their clicks to this fragment's onDialogClick, which tells them
    // apart by comparing the clicked view with views looked up inside each dialog.
    private val wifiInfoDialog by lazy { WifiInfoDialog(requireContext(), this@HomeConnectFragment) }
    private val passwordDialog by lazy { PasswordDialog(requireContext(), this@HomeConnectFragment) }
    // A second PasswordDialog instance, so the share flow gets its own button text (set in
    // onDialogClick) and its click can be told apart from a connect.
    private val sharePasswordDialog by lazy { PasswordDialog(requireContext(), this@HomeConnectFragment) }

    // Only the whole-set onChanged callback is overridden, so the height is recomputed after
    // notifyDataSetChanged (as in refreshScanListData) but not after item-range notifications.
    private val adapterDataObserver: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                adjustScanListHeight()
            }
        }

    // Ends the scanning look: the animation is cancelled and hidden (INVISIBLE keeps its space)
    // and the static icon takes its place. refreshScanListData also calls this, so new scan
    // results stop the animation early.
    fun showScanDone() {
        tv_connect_hotspot_tips.visibility = View.VISIBLE
        updateHotspotTips()
        lav_home_detect_scan_info.cancelAnimation()
        lav_home_detect_scan_info.visibility = View.INVISIBLE
        iv_home_detect_scan_info.visibility = View.VISIBLE
    }

    // Runs inside post so the measured heights read below come from a finished layout pass rather
    // than from views that have not been measured yet.
    fun adjustScanListHeight() {
        rlv_connect_scan_list.post(object : Runnable {
            override fun run() {
                // In scroll mode, entered through the "more Wi-Fi" click, the list sizes itself,
                // so no fixed height is computed; nothing in this class sets scroll mode back to
                // false.
                if (layoutManager?.isScrollEnabled() == true) {
                    layoutManager?.requestLayout()
                    return
                }

                if (adapter?.itemCount == 0) { //没有任何数据
                    layoutManager?.setFixedHeight(0)
                    layoutManager?.requestLayout()
                    return
                }

                //获取屏幕总高度
                val screenHeight = ScreenUtils.realScreenHeight
                //获取状态栏的高度
                val statusBarHeight = ScreenUtils.getStatusBarHeight(requireContext())
                //获取底部状态栏的高度
                val navigationBarHeight = ScreenUtils.getNavigationBarHeight(requireContext())
                //获取标题栏(立即检测)高度
                val titleHeight = ScreenUtils.dpToPx(56)
                //获取两板之间距离高度
                val appBarLayoutHeight = app_bar.measuredHeight
                //获取wifi信息高度
                val wifiInfoHeight = iv_home_detect_scan_info.measuredHeight
                //更多WiFi高度
                val scanBottomHeight = ll_more_wifi.measuredHeight

                //获取wifi信息距离顶部的距离、更多WiFi距离底部距离
                var scanBottomSpaceHeight: Int = 0
                // Top margin of the status icon plus bottom margin of the "more Wi-Fi" row,
                // subtracted together at the end.
                scanBottomSpaceHeight += (iv_home_detect_scan_info.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                    ?: 0
                scanBottomSpaceHeight += (ll_more_wifi.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                    ?: 0

                //wifi连接列表距离顶部高度
                val wifiListMarginTopHeight =
                    (rlv_connect_scan_list.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                        ?: 0

                //可用的高度 =  总高度 - 状态栏高度 - 标题栏(立即检测)高度 - 标题栏(立即检测)的标题高度 - wifi信息高度 - 扫一扫高度 - wifi连接列表距离顶部高度 - wifi信息距离顶部高度 - 扫一扫距离底部距离
                var availableHeight = if (isKeyboardShown) {
                    // With the keyboard up the navigation bar height is also taken off. Example
                    // with keyboard hidden: screen 2400, status bar 80 gives 2320; minus title
                    // 168, app bar 600, icon 200, more row 150, then list margin 20 plus margins
                    // 70 leaves 1112 px as the fixed list height.
                    screenHeight - statusBarHeight - navigationBarHeight
                } else (screenHeight - statusBarHeight)
                availableHeight -= titleHeight
                availableHeight -= appBarLayoutHeight
                availableHeight -= wifiInfoHeight
                availableHeight -= scanBottomHeight
                availableHeight -= wifiListMarginTopHeight + scanBottomSpaceHeight
                // The value goes to the layout manager as computed; the requestLayout that follows
                // makes the list use it.
                layoutManager?.setFixedHeight(availableHeight)
                layoutManager?.requestLayout()
            }
        })
    }

    // Switches the header to its scanning look and plays the animation; the hotspot tip is hidden
    // until showScanDone makes it visible again.
    fun playScanAnimation() {
        tv_connect_data_tips.text = getString(R.string.home_connect_scanning)
        tv_connect_hotspot_tips.visibility = View.GONE
        lav_home_detect_scan_info.visibility = View.VISIBLE
        iv_home_detect_scan_info.visibility = View.INVISIBLE

        // The listener removes itself when the animation ends, so each call adds one listener that
        // fires once. showScanDone runs when the animation finishes or when new results arrive
        // first.
        lav_home_detect_scan_info.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                showScanDone()
                lav_home_detect_scan_info.removeAnimatorListener(this)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        lav_home_detect_scan_info.playAnimation()
    }

    // Shows the normal content instead of the no-network layout. The app bar may collapse only
    // once the list is in scroll mode, so it stays fixed while the list has its computed height.
    fun updateContentVisibility() {
        val scrollEnabled = layoutManager?.isScrollEnabled()!!
        setAppBarScrollable(scrollEnabled)
        layout_home_connect_content.visibility = View.VISIBLE
        layout_home_connect_content_no_net.visibility = View.GONE
    }

    // Each optional tool row is shown and clickable only when its switch in the server's internal
    // config is on; hidden rows get no listener. Security scan, speed test, open/scan Wi-Fi and
    // "more Wi-Fi" are always wired.
    fun setupClickListeners() {
        iv_connect_scan_qr_code.setOnClickListener(this)
        val config = ServerConfigManager.getInternalConfig()
        if (config.memorySwitch) {
            ll_connect_memory_boost.visibility = View.VISIBLE
            ll_connect_memory_boost.setOnClickListener(this)
        } else {
            ll_connect_memory_boost.visibility = View.GONE
        }
        if (config.rubbishSwitch) {
            ll_connect_clean_rubbish.visibility = View.VISIBLE
            ll_connect_clean_rubbish.setOnClickListener(this)
        } else {
            ll_connect_clean_rubbish.visibility = View.GONE
        }

        if (config.coolDownSwitch) {
            ll_connect_cool_down.visibility = View.VISIBLE
            ll_connect_cool_down.setOnClickListener(this)
        } else {
            ll_connect_cool_down.visibility = View.GONE
        }

        if (config.savePowerSwitch) {
            ll_connect_save_power.visibility = View.VISIBLE
            ll_connect_save_power.setOnClickListener(this)
        } else {
            ll_connect_save_power.visibility = View.GONE
        }

        ll_connect_security_scan.setOnClickListener(this)
        ll_connect_speed_test.setOnClickListener(this)

        if (config.boostSwitch) {
            ll_connect_deep_accelerate.visibility = View.VISIBLE
            ll_connect_deep_accelerate.setOnClickListener(this)
        } else {
            ll_connect_deep_accelerate.visibility = View.GONE
        }

        tv_connect_open_wifi.setOnClickListener(this)
        tv_connect_scan_wifi.setOnClickListener(this)
        ll_more_wifi.setOnClickListener(this)
    }

    // The scan cache observer ignores the list it receives and only tells the view model to
    // re-evaluate its state; the list itself is re-read through getScanResults in
    // refreshScanListData when one of the two state observers fires.
    fun observeViewModel() {
        //扫描WiFi列表
        WifiScanner.instance.getScanResultsCache().observe(this) { list ->
            viewModel?.onStateChanged()
        }

        // 对connectStateLiveData 持续观察
        viewModel?.connectStateLiveData?.observe(this) {
            // Null values are skipped before the shared refresh steps at the end, so nothing on
            // screen changes for them.
            if (it == null) return@observe
            when (it) { // 处理非空的it值
                ConnectionState.WifiConnected -> {
                    LogUtils.debug("HomeConnectFragment", "networkStatus：Wifi连接状态")
                    updateContentVisibility()
                    refreshSecurityInfo()
                }

                ConnectionState.DataConnected -> {
                    LogUtils.debug("HomeConnectFragment", "networkStatus：只有数据连接状态")
                    updateContentVisibility()
                    refreshSecurityInfo()
                }

                else -> {
                    // For any state other than Wi-Fi or mobile data, the Wi-Fi radio decides the
                    // layout: when it is on, the list stays visible so the user can pick a
                    // network; when it is off, the no-network layout is shown.
                    val wifiEnabled = viewModel?.isWifiEnabled()
                    LogUtils.debug(
                        "HomeConnectFragment",
                        "networkStatus：网络未连接，Wifi是否打开：" + wifiEnabled
                    )
                    if (wifiEnabled!!) {
                        updateContentVisibility()
                        refreshSecurityInfo()
                    } else {
                        showNoNetworkContent()
                    }
                }
            }
            // Run for every non-null connection state, after the branch above, so the list, hint
            // texts and "more" row always match the latest state.
            refreshScanListData()
            updateHotspotTips()
            updateMoreWifiVisibility()
        }

        // 对uiStateLiveData 持续观察
        viewModel?.uiStateLiveData?.observe(this) {
            // Scan-state changes follow the same pattern as connection-state changes; states not
            // listed leave the layout as it is but still run the three refresh steps below.
            if (it == null) return@observe
            when (it) {
                ScanState.NoNetwork -> {
                    LogUtils.debug("HomeConnectFragment", "wifiStatus：没有网络")
                    showNoNetworkContent()
                }

                ScanState.Connected -> {
                    LogUtils.debug("HomeConnectFragment", "wifiStatus：Wifi已连接")
                    updateContentVisibility()
                    refreshSecurityInfo()
                }

                ScanState.WifiNoNetwork -> {
                    LogUtils.debug("HomeConnectFragment", "wifiStatus：Wifi开启但没有网络")
                    updateContentVisibility()
                    refreshSecurityInfo()
                }

                ScanState.ResultsEmpty -> {
                    LogUtils.debug("HomeConnectFragment", "wifiStatus：Wifi扫描结果为空")
                    updateContentVisibility()
                    refreshSecurityInfo()
                }

                ScanState.ResultsNotEmpty -> {
                    LogUtils.debug("HomeConnectFragment", "wifiStatus：Wifi扫描结果不为空")
                    updateContentVisibility()
                    refreshSecurityInfo()
                }

                else -> {
                }
            }
            refreshScanListData()
            updateHotspotTips()
            updateMoreWifiVisibility()
        }
    }

    // Locks the app bar, swaps in the no-network layout and puts the risk_detection placeholder in
    // the three metric fields. Those fields use safe calls because the views may not be present.
    fun showNoNetworkContent() {
        setAppBarScrollable(false)
        layout_home_connect_content.visibility = View.GONE
        layout_home_connect_content_no_net.visibility = View.VISIBLE
        updateHotspotTips()
        tv_connect_security_status?.text = getString(R.string.risk_detection)
        tv_connect_speedup_percent?.text = getString(R.string.risk_detection)
        tv_connect_stability_percent?.text = getString(R.string.risk_detection)
    }

    // Asks for fine location when it has been denied; the answer arrives in onPermissionsResult.
    // When it is already granted, everything is refreshed right away.
    fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            requestPermission(locationPermissions)
        } else {
            viewModel?.refreshAll()
        }
    }

    // On every offset change the toolbar gets a new ColorDrawable of the same colour, whatever the
    // offset. The version split is there because getColor with a theme argument exists only from
    // API 23.
    fun setupAppBarListener() {
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val drawable: ColorDrawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ColorDrawable(resources.getColor(R.color.color_2479FF, null))
                } else {
                    ColorDrawable(resources.getColor(R.color.color_2479FF))
                }
                toolbar.background = drawable
            }
        })
    }

    // Fills the security, speed and stability fields after a random delay of about one to two
    // seconds from RandomUtil. Each call queues its own runnable, so the last one to run sets the
    // shown text.
    fun refreshSecurityInfo() {
        app_bar.postDelayed({
            // The Triple is read in order: security, speed, stability. viewModel!! is evaluated
            // when the runnable runs, not when it is posted.
            val networkInfo: Triple<String, String, String> = viewModel!!.getNetworkInfo()
            val securityText = networkInfo.first
            val speedText = networkInfo.second
            val stabilityText = networkInfo.third
            // view?.let leaves the field null when the fragment's view is gone by the time the
            // delayed runnable runs, so the text updates are skipped instead of touching a
            // detached layout.
            val tvConnectSecurityStatus: CommonTextView? =
                view?.let { tv_connect_security_status }
            tvConnectSecurityStatus?.text = securityText
            val tvConnectSpeedupPercent: CommonTextView? =
                view?.let { tv_connect_speedup_percent }
            tvConnectSpeedupPercent?.text = speedText
            val tvConnectStabilityPercent: CommonTextView? =
                view?.let { tv_connect_stability_percent }
            tvConnectStabilityPercent?.text = stabilityText
        }, RandomUtil.nextLongInRange(1000, 2000))
    }

    // Must run before observeViewModel, because the state observers use the layout manager and
    // adapter that setupScanList creates.
    fun setupViews() {
        KeyboardListener.register(
            getActivity(),
            object : KeyboardListener.OnKeyboardChangeListener {
                override fun onKeyboardChanged(isVisible: Boolean, height: Int) {
                    isKeyboardShown = isVisible
                }
            })
        setupAppBarListener()
        setupScanList()
        setupClickListeners()
    }

    // Nested scrolling is turned off on the list; its height is then governed by the custom layout
    // manager (fixed or scrolling) and by the app bar scroll flags.
    fun setupScanList() {
        layoutManager = CustomLinearLayoutManager(requireContext())
        rlv_connect_scan_list.isNestedScrollingEnabled = false
        rlv_connect_scan_list.setLayoutManager(layoutManager)
        adapter = WifiScanListAdapter()
        // The observer is registered before the first list is set, so any change notification from
        // the adapter already reaches adjustScanListHeight.
        adapter?.registerAdapterDataObserver(adapterDataObserver)
        adapter?.setScanList(viewModel!!.getScanResults())
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Guards against a click that arrives while the item has no adapter position (for
                // example during a change), which get would reject.
                if (position == RecyclerView.NO_POSITION) return
                val scanResult = adapter?.scanList?.get(position)
                // The dialog keeps this network; onDialogClick and the password dialogs later read
                // it back from wifiInfoDialog.scanResult.
                wifiInfoDialog.bindScanResult(scanResult!!)
                wifiInfoDialog.show()
            }
        })
        rlv_connect_scan_list.setAdapter(adapter)
    }

    // Enabled means the toolbar scrolls away and stops at its collapsed height; disabled pins it.
    // The flags are changed on the existing LayoutParams object.
    private fun setAppBarScrollable(isEnabled: Boolean) {
        val lp = toolbar_layout.layoutParams as AppBarLayout.LayoutParams
        if (isEnabled) {
            lp.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        } else {
            lp.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        }
        // Passing 0 for both specs measures the toolbar layout with UNSPECIFIED mode and zero
        // size.
        toolbar_layout.measure(0, 0)
    }

    // A second observer on the connection LiveData that only reports analytics. Trace: Wi-Fi sends
    // code 2 and mobile data sends 3; a null or any other state falls through to the check below
    // and sends 1. After the first send the latch blocks all later ones.
    private fun trackConnectStatus() {
        viewModel?.connectStateLiveData?.observe(this) { status ->
            status?.let {
                when (it) {
                    ConnectionState.WifiConnected -> {
                        if (!hasReportedConnectStatus) {
                            hasReportedConnectStatus = true
                            AdEventTracker.showTabCon("2")
                        }
                    }

                    ConnectionState.DataConnected -> {
                        if (!hasReportedConnectStatus) {
                            hasReportedConnectStatus = true
                            AdEventTracker.showTabCon("3")
                        }
                    }

                    else -> {}
                }
            }
            // Reached for null status and unhandled states, and also after the branches above,
            // where the latch already set prevents a second event.
            if (!hasReportedConnectStatus) {
                hasReportedConnectStatus = true
                AdEventTracker.showTabCon("1")
            }
        }
    }

    /**
     * Connect to WiFi
     *
     * @param network The WiFiInfo to connect to
     */
    fun connectWifi(network: WifiNetwork?) {
        // Requires the hosting context to be a BaseActivity (the cast throws otherwise) and a
        // non-null network, which !! enforces.
        ConnectingActivity.launcher.launch(
            requireContext() as BaseActivity,
            network!!
        )
    }

    // Starts from visible hotspot tips and the normal icon, then chooses texts from the pair (scan
    // state, connection state); a null scan state keeps those defaults. The branches with return
    // end the method, since nothing follows the when.
    fun updateHotspotTips() {
        tv_connect_hotspot_tips.visibility = View.VISIBLE
        iv_home_detect_scan_info.setImageDrawable(BitmapTintUtil.tintDrawable(R.drawable.ic_connect_scan_info_normal))
        val uiStatus = viewModel!!.uiStateLiveData.value
        val connectState = viewModel!!.connectStateLiveData.value
        if (uiStatus != null) {
            when (uiStatus) {
                // When results exist or are empty, mobile data and Wi-Fi connections each have
                // their own texts; any other connection state falls through to the generic warning
                // below.
                ScanState.ResultsNotEmpty, ScanState.ResultsEmpty -> {
                    if (connectState != null) {
                        when (connectState) {
                            ConnectionState.DataConnected -> {
                                // On mobile data with a working network the header reads as
                                // connected; otherwise it shows the warning icon. Both cases show
                                // the current Wi-Fi SSID, which may be null.
                                if (WifiScanner.instance.isNetworkAvailable()) {
                                    tv_connect_data_tips.text =
                                        getString(R.string.home_connect_already_connected)
                                    tv_connect_hotspot_tips.text =
                                        WifiScanner.instance.currentNetwork?.ssid
                                } else {
                                    iv_home_detect_scan_info.setImageDrawable(
                                        BitmapTintUtil.tintDrawable(R.drawable.ic_connect_scan_info_warning)
                                    )
                                    tv_connect_data_tips.text =
                                        getString(R.string.home_connect_no_net_find_tips)
                                    tv_connect_hotspot_tips.text =
                                        WifiScanner.instance.currentNetwork?.ssid
                                }
                                return
                            }

                            ConnectionState.WifiConnected -> {
                                // Wi-Fi connected but in this branch: uses the second warning icon
                                // and shows the view model's connection code inside the no-net
                                // tip.
                                iv_home_detect_scan_info.setImageDrawable(
                                    BitmapTintUtil.tintDrawable(R.drawable.ic_connect_scan_info_warning_2)
                                )
                                val connectErrorCode: String =
                                    viewModel!!.getConnectionCode().toString()
                                tv_connect_data_tips.text =
                                    getString(R.string.home_connect_connect_success_but_no_net)
                                tv_connect_hotspot_tips.text =
                                    getString(R.string.home_connect_no_net_tips, connectErrorCode)
                                return
                            }

                            else -> {}
                        }
                    }
                    iv_home_detect_scan_info.setImageDrawable(
                        BitmapTintUtil.tintDrawable(R.drawable.ic_connect_scan_info_warning)
                    )
                    // Generic fallback: with a live Wi-Fi link the SSID is shown; without one the
                    // tip shows the connection code instead.
                    if (WifiScanner.instance.isConnected()) {
                        tv_connect_data_tips.text =
                            getString(R.string.home_connect_no_net_find_tips)
                        tv_connect_hotspot_tips.text =
                            WifiScanner.instance.currentNetwork?.ssid
                    } else {
                        val connectErrorCode: String =
                            viewModel!!.getConnectionCode().toString()
                        tv_connect_data_tips.text =
                            getString(R.string.risk_detection)
                        tv_connect_hotspot_tips.text =
                            getString(R.string.home_connect_no_net_tips, connectErrorCode)
                    }
                }

                ScanState.NoNetwork -> {
                    // On mobile data the icon stays the normal one and the connection code is
                    // shown; otherwise the warning is shown and the hotspot tip is hidden
                    // entirely.
                    if (connectState == ConnectionState.DataConnected) { // 当前已是数据链接上网，但是不是WiFi了
                        val connectErrorCode: String =
                            viewModel!!.getConnectionCode().toString()
                        tv_connect_data_tips.text =
                            getString(R.string.home_connect_connect_success_but_no_net)
                        tv_connect_hotspot_tips.text =
                            getString(R.string.home_connect_no_net_tips, connectErrorCode)
                    } else {
                        iv_home_detect_scan_info.setImageDrawable(
                            BitmapTintUtil.tintDrawable(R.drawable.ic_connect_scan_info_warning)
                        )
                        tv_connect_data_tips.text =
                            getString(R.string.no_connect_wifi)
                        tv_connect_hotspot_tips.visibility =
                            View.GONE
                    }
                }

                ScanState.Connected -> {
                    tv_connect_data_tips.text = getString(R.string.home_connect_already_connected)
                    tv_connect_hotspot_tips.text =
                        WifiScanner.instance.currentNetwork?.ssid
                }

                ScanState.WifiNoNetwork -> {
                    iv_home_detect_scan_info.setImageDrawable(
                        BitmapTintUtil.tintDrawable(R.drawable.ic_connect_scan_info_warning)
                    )
                    val connectErrorCode: String = viewModel!!.getConnectionCode().toString()
                    tv_connect_data_tips.text =
                        getString(R.string.no_connect_wifi)
                    tv_connect_hotspot_tips.text =
                        getString(R.string.home_connect_no_net_tips, connectErrorCode)
                }

                else -> {}
            }
        }
    }

    // The "more Wi-Fi" row shows only when Wi-Fi is on or connected, the list is still at its
    // fixed height (not in scroll mode) and the adapter holds at least one network. The !! on
    // scanList means the adapter must already exist here.
    fun updateMoreWifiVisibility() {
        if (viewModel!!.isWifiEnabled() || viewModel!!.connectStateLiveData.value == ConnectionState.WifiConnected) {
            if (layoutManager == null || layoutManager?.isScrollEnabled() == true) {
                ll_more_wifi.visibility = View.GONE
                return
            }
            if (adapter?.scanList!!.isEmpty()) {
                ll_more_wifi.visibility = View.GONE
            } else {
                ll_more_wifi.visibility = View.VISIBLE
            }
        } else {
            ll_more_wifi.visibility = View.GONE
        }
    }

    // Replaces the list and sends a full change notification, which triggers adapterDataObserver
    // and a height recompute, and then stops the scan animation.
    fun refreshScanListData() {
        val scanResults = viewModel!!.getScanResults()
        adapter?.setScanList(scanResults)
        adapter?.notifyDataSetChanged()
        showScanDone()
    }

    // Keeps the entries of the returned array that belong to locationPermissions; with one
    // requested permission a refresh happens only when exactly one match is found, otherwise a
    // toast reports it.
    public override fun onPermissionsResult(permissions: Array<String>) {
        super.onPermissionsResult(permissions)
        val result: MutableList<String> = ArrayList()
        for (permission in permissions) {
            if (locationPermissions.contains(permission)) {
                result.add(permission)
            }
        }
        if (result.size != locationPermissions.size) {
            Toast.makeText(requireContext(), getString(R.string.no_permission), Toast.LENGTH_LONG).show()
        } else {
            viewModel?.refreshAll()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_connect
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads the toolbar by the status bar height so its content sits below the status bar.
        val statusBarHeight = KeyboardListener.getStatusBarHeight(requireContext())
        toolbar.setPadding(0, statusBarHeight, 0, 0)
    }

    // Order matters: views and the layout manager first, then observers, then refreshAll so its
    // results reach live observers, and finally the analytics observer.
    override fun initData() {
        setupViews()
        observeViewModel()
        viewModel?.refreshAll()
        trackConnectStatus()
    }

    // Returns false to the base class, which decides from it when initData runs.
    override fun isLazyLoadEnabled(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        // Each branch reports its own tracker event, then opens the matching screen.
        if (v == iv_connect_scan_qr_code) {
            AdEventTracker.clickScanButton()
            QRScanActivity.start(requireContext())
        } else if (v == ll_connect_security_scan) {
            AdEventTracker.clickExamEnter("1")
            // 立即体检
            if (WifiScanner.instance
                    .getConnectionState() === ConnectionState.DataConnected && activity != null
            ) {
                (activity as HomeActivity).getExitDialog().show()
            } else {
                SafeCheckActivity.start(requireContext(), WifiScanner.instance.getConnectionState())
            }
        } else if (v == ll_connect_deep_accelerate) {
            AdEventTracker.clickSpeedEnter("1")
            AccelerateActivity.start(requireContext())
        } else if (v == ll_connect_memory_boost) {
            MemoryBoostActivity.start(context!!)
            AdEventTracker.clickFuncEnter("2")
        } else if (v == ll_connect_clean_rubbish) {
            JunkMainActivity.start(context!!, 0)
            AdEventTracker.clickFuncEnter("3")
        } else if (v == ll_connect_cool_down) {
            CpuMainActivity.start(requireContext())
            AdEventTracker.clickFuncEnter("4")
        } else if (v == ll_connect_save_power) {
            PowerSavingActivity.start(context!!)
            AdEventTracker.clickFuncEnter("5")
        } else if (v == ll_connect_speed_test) {
            AdEventTracker.clickTestEnter("1")
            // On mobile data the speed test goes through confirmDialog first; on other states it
            // opens directly.
            if (WifiScanner.instance.getConnectionState() === ConnectionState.DataConnected) {
                confirmDialog.show()
            } else {
                NetSpeedActivity.start(activity!!)
            }
        } else if (v == tv_connect_open_wifi) {
            AdEventTracker.clickOpenButton()
            // Without fine location, requestLocationPermission is used; it refreshes rather than
            // turning on Wi-Fi once granted, so the user has to tap again.
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_DENIED
            ) {
                requestLocationPermission()
            } else {
                viewModel!!.enableWifi()
            }
        } else if (v == tv_connect_scan_wifi) {
            // 检测是否有定位权限
            AdEventTracker.clickFindButton()
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_DENIED
            ) {
                requestLocationPermission()
            } else {
                // When Wi-Fi is off it is turned on before the scan starts; both paths start the
                // scan and play the header animation.
                if (viewModel!!.isWifiEnabled()) {
                    viewModel!!.startScan()
                    playScanAnimation()
                } else {
                    viewModel!!.enableWifi()
                    viewModel!!.startScan()
                    playScanAnimation()
                }
            }
        } else if (v == ll_more_wifi) {
            AdEventTracker.clickMoreButton()
            // Switches the list into scroll mode for good: the row is hidden, adjustScanListHeight
            // stops fixing the height and the app bar may collapse.
            ll_more_wifi.visibility = View.GONE
            layoutManager?.setScrollEnabled(true)
            layoutManager?.requestLayout()
            setAppBarScrollable(true)
        }
    }

    override fun onDestroy() {
        // Detaches the height observer from the adapter and cancels any dialog still showing
        // before the base class tears down.
        adapter?.unregisterAdapterDataObserver(adapterDataObserver)
        if (wifiInfoDialog.isShowing()) {
            wifiInfoDialog.cancel()
        }
        if (passwordDialog.isShowing()) {
            passwordDialog.cancel()
        }
        if (sharePasswordDialog.isShowing()) {
            sharePasswordDialog.cancel()
        }
        super.onDestroy()
    }

    // The clicked view is matched against views inside each dialog. The three info-dialog actions
    // all end by cancelling it, while its scanResult stays readable for the password dialogs.
    override fun onDialogClick(v: View) {
        if (v == wifiInfoDialog.findViewById<LinearLayout>(R.id.ll_info_connect_wifi)) {
            AdEventTracker.clickConToolbar("1")
            val scanResult = wifiInfoDialog.scanResult!!
            // Equality with the current network means it is already connected; ESS networks or
            // ones with a saved password connect directly, and any other network first asks for a
            // password.
            if (WifiScanner.instance.currentNetwork == scanResult) {
                Toast.makeText(requireContext(), getString(R.string.home_connect_already_connected), Toast.LENGTH_SHORT).show()
            } else {
                if (WifiScanner.instance.isEssNetwork(scanResult)) {
                    connectWifi(scanResult)
                } else if (TextUtils.isEmpty(scanResult.password)) {
                    passwordDialog.scanResult = scanResult
                    passwordDialog.show()
                } else {
                    connectWifi(scanResult)
                }
            }
            wifiInfoDialog.cancel()
        } else if (v == wifiInfoDialog.findViewById<LinearLayout>(R.id.ll_info_wifi_info)) {
            AdEventTracker.clickConToolbar("2")
            val wifiInfo = wifiInfoDialog.scanResult!!
            // The string passed as the origin is 1 when this is the current network and 2
            // otherwise.
            val from = if (WifiScanner.instance.currentNetwork == wifiInfo) "1" else "2"
            HomeWifiInfoActivity.start(requireContext(), wifiInfo, from)
            wifiInfoDialog.cancel()
        } else if (v == wifiInfoDialog.findViewById<LinearLayout>(R.id.ll_info_share_wifi)) {
            AdEventTracker.clickConToolbar("3")
            val wifiInfo = wifiInfoDialog.scanResult!!
            // share
            if (WifiScanner.instance.isEssNetwork(wifiInfo)) {
                QRActivity.start(
                    requireContext(),
                    wifiInfo.ssid,
                    wifiInfo.password,
                    wifiInfo.securityMode
                )
            } else if (!TextUtils.isEmpty(wifiInfo.password)) {
                QRActivity.start(
                    requireContext(),
                    wifiInfo.ssid,
                    wifiInfo.password,
                    wifiInfo.securityMode
                )
            } else if (TextUtils.isEmpty(wifiInfo.password)) {
                sharePasswordDialog.scanResult = wifiInfo
                sharePasswordDialog.setConnectText(getString(R.string.home_connect_share))
                sharePasswordDialog.show()
            }
            wifiInfoDialog.cancel()
        } else if (v == passwordDialog.findViewById<TextView>(R.id.tv_connect)) {
            // Builds from wifiInfoDialog's network, not from passwordDialog's own scanResult, and
            // sets the typed password on the copy, so the entry shown in the list keeps its own
            // password.
            val network = wifiInfoDialog.scanResult!!.copy()
            network.password = passwordDialog.getPassword()
            passwordDialog.cancel()
            connectWifi(network)
        } else if (v == sharePasswordDialog.findViewById<TextView>(R.id.tv_connect)) {
            // Same copy-and-set-password step as the connect path, but the result opens the QR
            // share screen instead of a connection.
            val network = wifiInfoDialog.scanResult!!.copy()
            network.password = sharePasswordDialog.getPassword()
            sharePasswordDialog.cancel()
            QRActivity.start(
                requireContext(),
                network.ssid,
                network.password,
                network.securityMode
            )
        }
    }
}
