/*
 * Callback taking the clicked row view and its adapter position.
 */
package app.wifi.list

import android.view.View

interface OnItemClickListener {

    fun onItemClick(view: View, position: Int)
}
