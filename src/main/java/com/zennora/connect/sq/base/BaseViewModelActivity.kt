/*
 * Activity base that gets its view model class from the subclass's type argument and fetches it
 * lazily from this activity's ViewModelProvider; the class directly extending this one must name a
 * concrete VM.
 */
package com.zennora.connect.sq.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Holds one view model of the type given as VM, scoped to this activity.
 */
open class BaseViewModelActivity<VM : ViewModel> : BaseActivity() {

    private val model: VM by lazy {
        ViewModelProvider(this).get(viewModelClassOf<VM>(this, BaseViewModelActivity::class.java))
    }

    fun getViewModel(): VM = model
}
