/*
 * Fragment base whose getViewModel looks up, on every call, the VM stored in the host activity's
 * ViewModelProvider.
 */
package com.zennora.connect.sq.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The view model is the host activity's, so the fragments of one screen share it.
 */
open class BaseViewModelFragment<VM : ViewModel> : BaseFragment() {

    fun getViewModel(): VM =
        ViewModelProvider(requireActivity()).get(viewModelClassOf<VM>(this, BaseViewModelFragment::class.java))
}
