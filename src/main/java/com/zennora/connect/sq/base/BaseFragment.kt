/*
 * Base fragment that inflates an optional layout and keeps the root view only while the fragment
 * has a view.
 */
package com.zennora.connect.sq.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates [getLayoutId] and keeps the root as the content view.
 */
open class BaseFragment : Fragment() {

    private var contentView: View? = null

    open fun getLayoutId(): Int? = null

    fun getContentView(): View? = contentView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here, as the fragment manager adds the root to the container; with no
        // layout id the Fragment default decides.
        contentView = getLayoutId()?.let { inflater.inflate(it, container, false) }
            ?: super.onCreateView(inflater, container, savedInstanceState)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // getContentView is null outside the span from onCreateView to onDestroyView.
        contentView = null
    }
}
