/*
 * A bottom sheet that shows one scanned network's name and icon and offers connect, info and share
 * rows whose clicks all go to a single OnDialogClickListener. The layout is set in init, so
 * bindScanResult can fill the views before the sheet is shown, and it keeps the network for the
 * listener to read back through scanResult. The close icon cancels the sheet, and each showing
 * reports an event through AdEventTracker.showConToolbar.
 */
package app.wifi.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ad.report.AdEventTracker
import app.dialog.OnDialogClickListener
import app.wifi.model.WifiNetwork
import app.wifi.scan2.WifiScanner
import com.zennora.connect.sq.R
import com.zennora.connect.sq.common.CommonTextView

class WifiInfoDialog(context: Context, private val listener: OnDialogClickListener) : BottomSheetDialog(context),
    View.OnClickListener {

    init {
        // Dismissal skips the sheet's slide-down animation; the custom window background is
        // applied only from API level M, which setLayerInsetTop needs.
        dismissWithAnimation = false
        setContentView(R.layout.dialog_wifi_info_v2)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyWindowBackground()
        }
    }

    var scanResult: WifiNetwork? = null
        private set

    fun bindScanResult(network: WifiNetwork) {
        scanResult = network
        // An empty ssid shows the placeholder string instead of a blank name; the non-null
        // assertions throw if the layout lacks the view.
        if (network.ssid.isEmpty()) {
            val tvHomeInfoWifiSsid:CommonTextView=findViewById(R.id.tv_home_info_wifi_ssid)!!
            tvHomeInfoWifiSsid.text = context.getString(R.string.home_connect_wifi_no_ssid)
        } else {
            val tvHomeInfoWifiSsid:CommonTextView=findViewById(R.id.tv_home_info_wifi_ssid)!!
            tvHomeInfoWifiSsid.text = network.ssid
        }
        // The icon is hidden but still takes its space when WifiScanner.isEssNetwork returns true
        // for this network.
        if (WifiScanner.isEssNetwork(network)) {
            val ivHomeInfoWifi: ImageView = findViewById(R.id.iv_home_info_wifi)!!
            ivHomeInfoWifi.visibility = View.INVISIBLE
        } else {
            val ivHomeInfoWifi: ImageView = findViewById(R.id.iv_home_info_wifi)!!
            ivHomeInfoWifi.visibility = View.VISIBLE
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun applyWindowBackground() {
        if (window == null) {
            return
        }
        // The first layer has no color set and the second is white, so on a 2000 px tall screen
        // the white starts 2000 px down and the first layer fills everything above it.
        val metrics = DisplayMetrics()
        val windowManager = window!!.windowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        val outerLayer = GradientDrawable()

        val innerLayer = GradientDrawable()
        innerLayer.shape = GradientDrawable.RECTANGLE
        innerLayer.setColor(Color.WHITE)

        val drawingLayers = arrayOf(outerLayer, innerLayer)

        val drawable = LayerDrawable(drawingLayers)
        // The white layer is pushed down by the full screen height
        drawable.setLayerInsetTop(1, metrics.heightPixels)
        window!!.setBackgroundDrawable(drawable)
    }

    /**
     * Shared by the three action rows; the listener receives the clicked view and can tell the
     * rows apart by its id.
     */
    override fun onClick(v: View) {
        listener.onDialogClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ivHomeInfoClose: ImageView = findViewById(R.id.iv_home_info_close)!!
        ivHomeInfoClose.setOnClickListener { v -> cancel() }
        val llInfoConnectWifi:LinearLayout=findViewById(R.id.ll_info_connect_wifi)!!
        llInfoConnectWifi.setOnClickListener(this)
        val llInfoWifiInfo:LinearLayout=findViewById(R.id.ll_info_wifi_info)!!
        llInfoWifiInfo.setOnClickListener(this)
        val llInfoShareWifi:LinearLayout=findViewById(R.id.ll_info_share_wifi)!!
        llInfoShareWifi.setOnClickListener(this)
        setOnShowListener(WifiInfoShowListener)
    }

    /**
     * A stateless singleton, so every dialog shares one instance.
     */
    private object WifiInfoShowListener : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            AdEventTracker.showConToolbar()
        }
    }
}
