/*
 * Shows the details of one WifiNetwork handed in through the intent and lets the user start
 * connecting to it. onCreate fills the labels from that network and pads the root for the status
 * bar and keyboard. It also compares the network with WifiScanner's current network to choose
 * between showing IP and MAC or showing the connect button. A connect click either connects at
 * once or first asks for a password through a lazily built PasswordDialog, whose button comes back
 * through onDialogClick. Every connection goes through connectWifi, which hands off to
 * ConnectingActivity and closes this screen only on success.
 */
package com.zennora.connect.sq.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.device.monitor.ScreenUtils
import app.device.monitor.asActivity as findActivity
import app.dialog.OnDialogClickListener
import app.wifi.dialog.PasswordDialog
import com.zennora.connect.sq.net.formatIpAddress
import app.ad.report.AdEventTracker
import com.zennora.connect.sq.util.KeyboardListener
import app.wifi.scan.WifiScanHelper
import app.wifi.scan2.WifiScanner
import app.wifi.model.WifiNetwork
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.common.CommonTextView
import com.zennora.connect.sq.connecting.ConnectingActivity

class HomeWifiInfoActivity : BaseActivity(), View.OnClickListener, OnDialogClickListener {

    override fun getLayoutId(): Int? = R.layout.activity_home_wifi_info

    private var wifiInfo: WifiNetwork? = null
    /**
     * The dialog is built on first read of popup and gets this activity as both context and click
     * listener, so its button clicks arrive in onDialogClick.
     */
    private val popupLazy = lazy { PasswordDialog(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.fullScreen(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.setTransparentStatusBar(this)
        // Read once and reused as top padding in both keyboard branches, so the root always stays
        // below the transparent status bar.
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        KeyboardListener.setOnKeyboardListener(
            this, object : KeyboardListener.OnKeyboardChangeListener {
                override fun onKeyboardChanged(show: Boolean, keyboardHeight: Int) {

                    // Only the bottom padding changes: a 800 px keyboard gives padding (0,
                    // statusBarHeight, 0, 800), lifting the content above it, and hiding the
                    // keyboard puts it back to 0.
                    if (!show) {
                        findViewById<ConstraintLayout>(R.id.cl_root).setPadding(
                            0, statusBarHeight, 0, 0
                        )
                    } else {
                        findViewById<ConstraintLayout>(R.id.cl_root).setPadding(
                            0, statusBarHeight, 0, keyboardHeight
                        )
                    }
                }
            }
        )
        // The as? cast yields null when the extra is missing or of another type; the let block
        // below is then skipped and the labels keep their layout text.
        wifiInfo = intent.getSerializableExtra(
            "intent_wifi_info_data"
        ) as? WifiNetwork
        wifiInfo?.let { wifiInfo ->
            if (TextUtils.isEmpty(wifiInfo.ssid)) {
                findViewById<CommonTextView>(R.id.tv_wifi_name).text =
                    getString(R.string.home_connect_wifi_no_ssid)
            } else {
                // trim('"') strips surrounding double quotes, so an SSID stored with quotes around
                // Home is shown as Home.
                findViewById<CommonTextView>(R.id.tv_wifi_name).text =
                    (wifiInfo.ssid?.trim('"')).toString()
            }
            // The level from WifiScanner is used directly as an index, so it must lie within
            // signal_level_array or the lookup throws.
            val signalStrengthDes =
                resources.getStringArray(R.array.signal_level_array)[WifiScanner.instance.getSignalLevel(
                    wifiInfo
                )]
            val encryptType =
                WifiScanHelper.parseSecuritySummary(
                    wifiInfo.capabilities
                ).toString()
            // A linkSpeed of 72 is shown as 72Mbps.
            val maxLinkedSpeed = wifiInfo.linkSpeed.toString() + "Mbps"
            val allocateIpAddress = formatIpAddress(wifiInfo.ipAddress)
            val macAddress = wifiInfo.macAddress
            findViewById<CommonTextView>(R.id.tv_signal_strength).text =
                signalStrengthDes
            findViewById<CommonTextView>(R.id.tv_encrypt_type).text = encryptType
            findViewById<CommonTextView>(R.id.tv_max_linked_speed).text =
                maxLinkedSpeed
            findViewById<CommonTextView>(R.id.tv_allocate_ip_address).text =
                allocateIpAddress
            findViewById<CommonTextView>(R.id.tv_mac_address).text = macAddress
        }
        findViewById<ImageView>(R.id.iv_back).apply {
            setOnClickListener(this@HomeWifiInfoActivity)
        }
        // IP and MAC are only shown for the currently connected network
        if (WifiScanner.instance.currentNetwork != wifiInfo) {
            findViewById<CommonTextView>(R.id.tv_title_allocate_ip_address).visibility =
                View.GONE
            findViewById<CommonTextView>(R.id.tv_allocate_ip_address).visibility =
                View.GONE
            findViewById<CommonTextView>(R.id.tv_title_mac_address).visibility =
                View.GONE
            findViewById<CommonTextView>(R.id.tv_mac_address).visibility =
                View.GONE
            findViewById<CommonTextView>(R.id.tv_connect).apply {
                visibility = View.VISIBLE
                setOnClickListener(this@HomeWifiInfoActivity)
            }
        } else {
            findViewById<CommonTextView>(R.id.tv_connect).apply {
                visibility = View.INVISIBLE
            }
        }
        val intentSource = intent.getStringExtra("source")
        // A missing source is reported as "1".
        val source = intentSource ?: "1"
        AdEventTracker.showInDetail(source)
    }

    override fun onClick(view: View) {
        // Views are matched by equality against fresh findViewById lookups, so any other view
        // falls through with no action.
        when (view) {
            findViewById<ImageView>(R.id.iv_back) -> {
                finish()
            }

            findViewById<CommonTextView>(R.id.tv_connect) -> {
                // When isEssNetwork is true, the network is connected without any password prompt.
                if (WifiScanner.instance.isEssNetwork(wifiInfo!!)) {
                    popup.scanResult = wifiInfo

                    connectWifi(popup.scanResult!!)
                } else {
                    // scanResult is set before every branch so the dialog always holds the
                    // network; the dialog opens only when no saved password exists, otherwise the
                    // saved one is used.
                    if (TextUtils.isEmpty(wifiInfo?.password)) {
                        popup.scanResult = wifiInfo

                        popup.show()
                    } else {
                        popup.scanResult = wifiInfo
                        connectWifi(popup.scanResult!!)
                    }
                }
            }
        }
    }

    override fun onDialogClick(view: View) {
        when (view) {
            popup.findViewById<TextView>(R.id.tv_connect) -> {
                val newWifiInfo = wifiInfo?.copy()
                // The password is read before cancel() closes the dialog, and it is set on the
                // result of copy() rather than on wifiInfo.
                newWifiInfo?.password = popup.getPassword()
                popup.cancel()
                connectWifi(newWifiInfo!!)
            }
        }
    }


    /**
     * On failure the activity stays open, so the user can try again from the same screen.
     */
    fun connectWifi(network: WifiNetwork) {
        ConnectingActivity.launcher.launch(
            this, network
        ) { success: Boolean ->
            if (success) {
                finish()
            }
        }
    }

    val popup: PasswordDialog
        get() = popupLazy.value

    companion object Launcher {
        fun start(
            context: Context, network: WifiNetwork, source: String
        ) {

            val intent = Intent(context, HomeWifiInfoActivity::class.java).apply {
                putExtra(
                    "intent_wifi_info_data", network
                )
                putExtra("source", source)
            }

            // startActivityForResult returns Unit, so the elvis branch runs only when the context
            // resolves to no Activity, and then the start carries no request code.
            context.findActivity()?.startActivityForResult(intent, 100) ?: context.startActivity(
                intent
            )
        }
    }
}
