/*
 * Lists scanned Wi-Fi networks in a RecyclerView and chooses each row's lock, signal and
 * connect-button state from the network's flags. One shared click listener resolves the row
 * through the holder stored in the view tag and forwards the position to the OnItemClickListener.
 * Each row's connect button instead launches ConnectingActivity directly with the network at the
 * clicked position.
 */
package app.wifi.list

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ad.report.AdEventTracker
import app.core.AppHolder
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.connecting.ConnectingActivity
import util.BitmapTintUtil

class WifiScanListAdapter : RecyclerView.Adapter<WifiScanListAdapter.ScanItemViewHolder>() {

    val scanList = ArrayList<WifiNetwork>()

    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return scanList.size
    }

    /**
     * Replaces the contents in place without calling any notify method, so the caller has to
     * trigger the redraw.
     */
    fun setScanList(networks: List<WifiNetwork>) {
        scanList.clear()
        scanList.addAll(networks)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        listener = onItemClickListener
    }

    /**
     * The holder comes from the tag set in onCreateViewHolder. adapterPosition is passed through
     * unchanged, including -1 (NO_POSITION) when the row is no longer bound.
     */
    private val itemClickListener = View.OnClickListener {
        val holder = it.tag as ScanItemViewHolder
        listener?.onItemClick(it, holder.adapterPosition)
    }

    /**
     * Requires the row's context to be a BaseActivity; the cast throws for any other context.
     */
    private fun startConnecting(context: Context, network: WifiNetwork) {
        ConnectingActivity.launcher.launch(context as BaseActivity, network)
    }

    override fun onBindViewHolder(holder: ScanItemViewHolder, position: Int) {
        val network = scanList[position]
        val ssid = network.ssid
        if (TextUtils.isEmpty(ssid)) {
            holder.ssidTv.text = AppHolder.application.getString(R.string.home_connect_wifi_no_ssid)
        } else {
            holder.ssidTv.text = ssid
        }
        // The connected network always shows the success-tinted signal icon with no connect
        // button. Its lock icon is hidden only for ESS networks.
        if (network.currNetwork) {
            if (WifiScanner.isEssNetwork(network)) {
                holder.lockIv.visibility = View.INVISIBLE
            } else {
                holder.lockIv.visibility = View.VISIBLE
            }
            holder.connectTv.visibility = View.INVISIBLE
            holder.signalIv.visibility = View.VISIBLE
            holder.signalIv.setImageDrawable(BitmapTintUtil.tintDrawable(R.drawable.wifi_success))
            holder.lockIv.setImageResource(R.drawable.wifi_connected_lock)
        } else {
            // A non-connected network gets the connect button when it is ESS or already has a
            // stored password. Otherwise it shows the locked icon instead.
            if (WifiScanner.isEssNetwork(network) || !TextUtils.isEmpty(network.password)) {
                holder.connectTv.visibility = View.VISIBLE
                holder.lockIv.visibility = View.INVISIBLE
            } else {
                holder.connectTv.visibility = View.INVISIBLE
                holder.lockIv.visibility = View.VISIBLE
                holder.lockIv.setImageResource(R.drawable.wifi_lock)
            }
            holder.signalIv.visibility = View.VISIBLE
            val signal = WifiScanner.getSignalLevel(network)
            // Levels 0–2 share the weakest icon. Any other level sets no image, leaving whatever
            // this recycled row showed before.
            when (signal) {
                0, 1, 2 -> holder.signalIv.setImageResource(R.drawable.wifi_icon_50)
                3 -> holder.signalIv.setImageResource(R.drawable.wifi_icon_70)
                4 -> holder.signalIv.setImageResource(R.drawable.wifi_icon_90)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.wifi_scan_item, parent, false)
        val holder = ScanItemViewHolder(view)
        // The tag lets the shared itemClickListener recover this holder from the clicked view.
        holder.view.tag = holder
        holder.view.setOnClickListener(itemClickListener)
        // The network is read at click time using the current adapterPosition, so it follows any
        // reordering of scanList since binding.
        holder.connectTv.setOnClickListener {
            val network = scanList[holder.adapterPosition]
            startConnecting(view.context, network)
            AdEventTracker.clickOnceButton()
        }
        return holder
    }

    /**
     * Looks up the four row views once per holder, so binding does not repeat findViewById.
     */
    class ScanItemViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        val ssidTv: TextView = itemView.findViewById(R.id.tv_scan_ssid)
        val signalIv: ImageView = itemView.findViewById(R.id.iv_scan_signal)
        val lockIv: ImageView = itemView.findViewById(R.id.iv_scan_lock)
        val connectTv: TextView = itemView.findViewById(R.id.tv_connect)
    }
}
