/*
 * Shows a read-only list of apps in a RecyclerView. Each row takes its label and icon from one
 * AppInfo in the given list, and the row's checkbox is always hidden.
 */
package app.junk.list.adapter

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

class AppListAdapter(private val context: Context, datas: ArrayList<AppInfo>) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    /**
     * The caller's list is kept by reference, not copied, so later edits to it only show after the
     * adapter is notified.
     */
    private val apps: ArrayList<AppInfo> = datas

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val app_name: CommonTextView = itemView.findViewById(R.id.app_name)
        val app_check_box: CheckBox = itemView.findViewById(R.id.checkbox)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appInfo = apps[position]
        holder.app_name.text = appInfo.appName
        // The icon is null until AppScanner.loadAppIcons fills it, and a null drawable leaves the
        // image empty.
        holder.icon.setImageDrawable(appInfo.icon)
        holder.app_check_box.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_junk_app, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return apps.size
    }
}
