/*
 * Sets up the home screen: a three-page ViewPager kept in step with a bottom navigation bar, tab
 * exposure reports on page changes, and the HomeViewModel's idle watch and exit ad. Every
 * touch-down refreshes the view model's last operation time. Back is offered to
 * ViewPagerBackHelper first; if it is not handled, a cached confirm dialog is shown whose negative
 * button asks the view model to show the exit ad.
 */
package com.zennora.connect.sq.home

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MotionEvent
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ad.report.AdEventTracker
import app.device.monitor.ScreenUtils
import app.ui.dialog.ConfirmDialog
import app.ui.fragment.ViewPagerBackHelper
import app.wifi.list.FragmentListPagerAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.home.view.fragment.HomeConnectFragment
import com.zennora.connect.sq.home.view.fragment.HomeDiscoverFragment
import com.zennora.connect.sq.home.view.fragment.HomeMineFragment
import com.zennora.connect.sq.home.viewmodel.HomeViewModel

/**
 * Home: the Connect, Discover and Mine pages in a pager over a bottom bar. Back goes to the
 * current page first, then to the exit dialog.
 */
class HomeActivity : BaseActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var navigationBar: BottomNavigationView
    private var exitDialog: Dialog? = null

    /**
     * Lazy, so the view model is created on first use in onCreate, once the activity is attached.
     */
    private val homeViewModel: HomeViewModel by lazy {
        ViewModelProvider(this).get(HomeViewModel::class.java)
    }

    override fun getLayoutId(): Int? = R.layout.activity_home

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.prepareWindow(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.applyWindowStyle(this)

        viewPager = findViewById(R.id.view_pager)
        navigationBar = findViewById(R.id.navigation_bar)

        val adapter = FragmentListPagerAdapter(
            supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        )
        adapter.addFragment(HomeConnectFragment())
        adapter.addFragment(HomeDiscoverFragment())
        adapter.addFragment(HomeMineFragment())
        // With the limit at 2, all three pages stay alive and switching does not recreate them;
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page.
        viewPager.offscreenPageLimit = adapter.count - 1
        viewPager.adapter = adapter

        val tabs = arrayOf(
            R.string.home_connect to R.drawable.ic_tab_connect_base,
            R.string.home_discover to R.drawable.ic_tab_discover_base,
            R.string.home_mine to R.drawable.ic_tab_mine_base
        )
        // Item id and order are both the page index, so the selection listener can hand itemId
        // straight to the pager as the page number.
        tabs.forEachIndexed { index, (title, icon) ->
            navigationBar.menu.add(Menu.NONE, index, index, title).setIcon(icon)
        }
        navigationBar.setOnNavigationItemSelectedListener { item ->
            viewPager.currentItem = item.itemId
            true
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Keeps the bar in step when the page changes by swiping as well as by tapping.
                navigationBar.menu.getItem(position).isChecked = true
                reportTab(position)
            }
        })

        homeViewModel.startNoOperationWatch(this)
        homeViewModel.loadExitAd(this)
    }

    /**
     * The Connect page reports its own exposure, with the connection state.
     */
    private fun reportTab(position: Int) {
        // Position 0 has no branch and is not reported here.
        when (position) {
            1 -> AdEventTracker.showTabFound()
            2 -> AdEventTracker.showTabMine()
        }
    }

    /**
     * Any touch counts as an operation for the idle interstitial watch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN counts, so one gesture updates the time once.
            homeViewModel.updateLastOperationTime()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // true means the current page consumed back, so the dialog is not shown.
        if (ViewPagerBackHelper.handleBackPress(viewPager)) {
            return
        }
        getExitDialog().show()
    }

    /**
     * "Continue" closes the dialog; "leave" shows the exit ad when one is loaded, then finishes.
     */
    fun getExitDialog(): Dialog {
        // Built once and cached in exitDialog, so later back presses reuse the same dialog.
        return exitDialog ?: ConfirmDialog(
            this,
            getString(R.string.home_exit_dialog_title),
            null,
            getString(R.string.home_exit_dialog_connect),
            getString(R.string.home_exit_dialog_leave),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // Only the negative button shows the exit ad; any other button just dismisses.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    homeViewModel.showExitAd(this)
                }
            }
        ).also { exitDialog = it }
    }

    override fun onDestroy() {
        // Dismisses a showing dialog so it does not outlive the activity's window.
        exitDialog?.dismiss()
        super.onDestroy()
    }
}
