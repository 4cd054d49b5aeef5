/*
 * Runs one junk scan-and-clean screen. onCreate fills the list with four fixed category items and
 * calls scan(). scan() runs AppScanner and JunkScanner on a worker thread. Back on the UI thread
 * it stores each category's JunkScanner.Found in found, appends one AppJunkItem per installed app,
 * finishes every item with its size and shows the total of the selected items. clean() calls
 * clean() on the Found of each selected item on a worker thread and then shows the freed bytes.
 * The lists and the map are changed only on the main thread, and onUi drops work once the activity
 * is destroyed.
 */
package com.zennora.connect.sq.function.junk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.monitor.SizeFormatter
import app.device.monitor.AppInfo as DeviceAppInfo
import app.junk.list.adapter.AppListAdapter
import app.junk.model.AdJunkItem
import app.junk.model.AppJunkItem
import app.junk.model.CacheJunkItem
import app.junk.model.InvalidPackageJunkItem
import app.junk.model.JunkItem
import app.junk.model.ResidualJunkItem
import app.junk.scan.AppScanner
import app.junk.scan.JunkScanner
import app.junk.scan.data.AppInfo
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import kotlin.concurrent.thread

/**
 * Scans the junk categories and the installed apps' caches, shows their sizes and cleans the
 * selected ones.
 */
class JunkMainActivity : BaseActivity() {

    companion object {
        const val EXTRA_FROM = "from"

        /**
         * Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
         * not an Activity.
         */
        fun start(context: Context, from: Int) {
            val intent = Intent(context, JunkMainActivity::class.java).putExtra(EXTRA_FROM, from)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val items = ArrayList<JunkItem>()
    private val apps = ArrayList<AppInfo>()
    /**
     * Maps each list item to the scan result it displays and cleans. It is filled only when the
     * scan completes, so earlier lookups return null and count as size 0.
     */
    private val found = HashMap<JunkItem, JunkScanner.Found>()
    private val itemAdapter = JunkItemAdapter(items)
    /**
     * Set in onDestroy and checked by onUi, so results that arrive from a worker thread after the
     * screen closed are dropped.
     */
    private var destroyed = false

    override fun getLayoutId(): Int? = R.layout.activity_junk_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@JunkMainActivity)
            adapter = itemAdapter
        }
        findViewById<RecyclerView>(R.id.rv_app).apply {
            layoutManager = LinearLayoutManager(this@JunkMainActivity)
            adapter = AppListAdapter(this@JunkMainActivity, apps)
        }
        findViewById<View>(R.id.view_bg_button_clean).setOnClickListener { clean() }
        // The four category items take positions 0 to 3; scan() relies on these indexes when it
        // assigns the ads, cache, packages and residual results.
        items.add(AdJunkItem(0))
        items.add(CacheJunkItem(1))
        items.add(InvalidPackageJunkItem(2))
        items.add(ResidualJunkItem(3))
        itemAdapter.notifyDataSetChanged()
        scan()
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    private fun scan() {
        val context = applicationContext
        thread {
            val installed = AppScanner.scanInstalledApps(context)
            try {
                // Icon loading failures are swallowed, so the scan still completes, just without
                // icons.
                AppScanner.loadAppIcons(context, installed)
            } catch (e: Exception) {
            }
            // The residual paths come from ResidualPaths, which keeps only records whose app is no
            // longer installed.
            val result = JunkScanner.scan(context, JunkScanner.storageRoot(), installed.map { it.packageName }, ResidualPaths.load(context))
            onUi {
                apps.addAll(installed)
                findViewById<RecyclerView>(R.id.rv_app).adapter?.notifyDataSetChanged()
                findViewById<View>(R.id.ll_apps).visibility = if (apps.isEmpty()) View.GONE else View.VISIBLE
                found[items[0]] = result.ads
                found[items[1]] = result.cache
                found[items[2]] = result.packages
                found[items[3]] = result.residual
                installed.forEach { app ->
                    // an app removed since the scan is left out
                    val item = try {
                        // Takes items.size as its number, continuing the 0 to 3 numbering of the
                        // categories.
                        AppJunkItem(items.size, toDeviceAppInfo(app))
                    } catch (e: PackageManager.NameNotFoundException) {
                        return@forEach
                    }
                    items.add(item)
                    // An app missing from result.apps gets an empty Found, so every item ends up
                    // with a map entry.
                    found[item] = result.apps[app.packageName] ?: JunkScanner.Found()
                }
                // Each item finishes with the size of its matched result, or 0 if it has none.
                for (item in items) item.finishScanning(found[item]?.size ?: 0L)
                itemAdapter.notifyDataSetChanged()
                // The headline counts only selected items, so an unselected item's junk shows in
                // its row but not in the total; a total of 0 hides the clean button.
                val total = items.filter { it.isSelected }.sumOf { it.junkSize }
                showSize(total)
                findViewById<TextView>(R.id.tv_scan_result).setText(if (total > 0) R.string.junk_scan_found else R.string.junk_nothing)
                findViewById<View>(R.id.view_bg_button_scanning).visibility = View.GONE
                findViewById<View>(R.id.view_bg_button_clean).visibility = if (total > 0) View.VISIBLE else View.GONE
            }
        }
    }

    private fun clean() {
        findViewById<View>(R.id.view_bg_button_clean).visibility = View.GONE
        // The selection is taken on the main thread before the worker starts, so later taps do not
        // change what is cleaned; items without a result are skipped.
        val selected = items.filter { it.isSelected }.mapNotNull { found[it] }
        thread {
            // Adds up the byte counts returned by each Found.clean().
            val freed = selected.sumOf { it.clean() }
            onUi {
                // Rows are refreshed from the same Found objects after cleaning, so each row shows
                // the size its Found reports now.
                for (item in items) item.finishScanning(found[item]?.size ?: 0L)
                itemAdapter.notifyDataSetChanged()
                showSize(freed)
                findViewById<TextView>(R.id.tv_scan_result).setText(R.string.junk_cleaned)
            }
        }
    }

    private fun showSize(size: Long) {
        val (amount, unit) = SizeFormatter.formatSize(size)
        findViewById<TextView>(R.id.tv_junk_num).text = amount.toString()
        findViewById<TextView>(R.id.tv_junk_num_unit).text = unit
    }

    private fun onUi(block: () -> Unit) {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise; the destroyed check then drops late results.
        runOnUiThread { if (!destroyed) block() }
    }

    private fun toDeviceAppInfo(app: AppInfo): DeviceAppInfo {
        // getPackageInfo throws NameNotFoundException for a package removed since the scan; scan()
        // catches it to skip that app.
        @Suppress("DEPRECATION")
        val info = packageManager.getPackageInfo(app.packageName, 0)
        // A missing versionName becomes an empty string, and a missing applicationInfo counts as
        // enabled.
        return DeviceAppInfo(
            app.appName, app.packageName, info.versionName ?: "", info.versionCode, false,
            info.applicationInfo?.enabled ?: true,
        )
    }

    private class JunkItemAdapter(private val items: List<JunkItem>) : RecyclerView.Adapter<JunkItemAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.iv_icon)
            val name: TextView = view.findViewById(R.id.tv_name)
            val status: TextView = view.findViewById(R.id.tv_status)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_junk_category, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.icon.setImageBitmap(item.icon)
            holder.name.text = item.name
            // Rows that are still scanning show the scanning text; the others show junkSize as
            // SizeFormatter's amount and unit, joined by a space.
            holder.status.text = if (item.isScanning) {
                holder.itemView.context.getString(R.string.junk_scanning)
            } else {
                SizeFormatter.formatSize(item.junkSize).let { "${it.first} ${it.second}" }
            }
        }

        override fun getItemCount() = items.size
    }
}
