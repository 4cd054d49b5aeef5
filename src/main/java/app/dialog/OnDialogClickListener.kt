/*
 * Single-method callback that hands the clicked View to its implementer.
 */
package app.dialog

import android.view.View

interface OnDialogClickListener {

    fun onDialogClick(view: View)
}
