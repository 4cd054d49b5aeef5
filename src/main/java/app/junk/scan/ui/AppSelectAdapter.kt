/*
 * Shows installed apps with one checkbox per row and keeps each AppInfo's isChecked in step with
 * its box. When the user toggles a box, the new state is written into the shared list first. It is
 * then reported through the optional SelectionListener so the host can react.
 */
package app.junk.scan.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.junk.scan.data.AppInfo
import com.zennora.connect.sq.R
import com.zennora.connect.sq.common.CommonTextView

class AppSelectAdapter(private val context: Context, datas: ArrayList<AppInfo>) :
    RecyclerView.Adapter<AppSelectAdapter.AppSelectViewHolder>() {

    /**
     * Called after every checkbox change, once the new state is already stored in the item.
     */
    interface SelectionListener {
        fun onSelectionChanged()
    }

    /**
     * The caller's list is kept by reference, so the host sees every isChecked change written by
     * the rows.
     */
    private val apps: ArrayList<AppInfo> = datas

    var listener: SelectionListener? = null

    class AppSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val app_name: CommonTextView = itemView.findViewById(R.id.app_name)
        val app_check_box: CheckBox = itemView.findViewById(R.id.checkbox)
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: AppSelectViewHolder, position: Int) {
        val appInfo = apps[position]
        holder.app_name.text = appInfo.appName
        holder.icon.setImageDrawable(appInfo.icon)
        // The old listener is dropped before the box shows the stored state, so a recycled row
        // does not write this state into its previous item.
        holder.app_check_box.setOnCheckedChangeListener(null)
        // A null isChecked shows as unchecked, and the next toggle replaces it with a real
        // Boolean.
        holder.app_check_box.isChecked = appInfo.isChecked == true
        // The listener is attached only after the box is set, so binding a row never fires
        // onSelectionChanged.
        holder.app_check_box.setOnCheckedChangeListener { _, isChecked ->
            appInfo.isChecked = isChecked
            listener?.onSelectionChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppSelectViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_junk_app, parent, false)
        return AppSelectViewHolder(view)
    }
}
