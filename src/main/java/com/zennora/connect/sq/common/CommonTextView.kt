/*
 * Adds mutable prefix and suffix strings, both starting empty, to an AppCompat text view.
 */
package com.zennora.connect.sq.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * JvmOverloads also generates the two-argument constructor that layout inflation calls, with
 * defStyleAttr zero.
 */
class CommonTextView  @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?,
    defStyleAttr: Int = 0) : AppCompatTextView(context,attributeSet,defStyleAttr) {

    @JvmField
    var prefixText = "";
    @JvmField
    var suffixText="";



}
