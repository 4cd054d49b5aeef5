/*
 * Fragment base for pager pages that defers setup until the page is shown. Two flags tied to the
 * current view make initData run once per view and refreshData once on its first resume;
 * onDestroyView resets both so a recreated view starts over. Permission requests go through a
 * PermissionDelegate registered on the host BaseActivity.
 */
package com.zennora.connect.sq.base

import activity.lifecycle.PermissionDelegate
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A page of the home pager. [initData] runs once per view and [refreshData] when the page is
 * first shown (resumed); with lazy loading off, [initData] runs as soon as the view is started.
 * Neither depends on subclasses calling super.onViewCreated. The view model is the activity's.
 */
open class LazyLoadFragment<VM : ViewModel> : BaseFragment() {

    var viewModel: VM? = null

    private var dataInitialized = false
    private var firstShown = false
    private var permissionDelegate: PermissionDelegate? = null

    open fun isLazyLoadEnabled(): Boolean = true

    open fun initData() {}

    open fun refreshData() {}

    protected open fun onPermissionsResult(permissions: Array<String>) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the pages of one screen share an instance; set before any
        // view callback can read it.
        viewModel = ViewModelProvider(requireActivity()).get(viewModelClassOf<VM>(this, LazyLoadFragment::class.java))
    }

    override fun onStart() {
        super.onStart()
        if (!isLazyLoadEnabled()) {
            initOnce()
        }
    }

    override fun onResume() {
        super.onResume()
        // A page without a view, such as one with no layout id, never gets initData or
        // refreshData.
        if (!firstShown && view != null) {
            firstShown = true
            // initOnce comes first, so on the first resume initData always precedes refreshData,
            // with lazy loading on or off.
            initOnce()
            refreshData()
        }
    }

    private fun initOnce() {
        if (!dataInitialized && view != null) {
            dataInitialized = true
            initData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dataInitialized = false
        firstShown = false
    }

    /**
     * Asks through the host activity, which must be a [BaseActivity]; the granted permissions
     * come back in [onPermissionsResult]. Own request codes keep the activity's flow apart.
     */
    fun requestPermission(permissions: Array<String>) {
        val host = requireActivity() as BaseActivity
        val delegate = permissionDelegate ?: PermissionDelegate(host, GrantedPermissions {
            // The result can arrive after the fragment was removed; it is then dropped.
            if (isAdded) {
                onPermissionsResult(it)
            }
        }, REQUEST_CODE, SETTINGS_REQUEST_CODE).also {
            permissionDelegate = it
            host.addLifecycleListener(it)
        }
        delegate.requestPermissions(permissions)
    }

    companion object {
        private const val REQUEST_CODE = 1002
        private const val SETTINGS_REQUEST_CODE = 1003
    }
}
