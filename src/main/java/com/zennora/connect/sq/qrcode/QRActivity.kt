/*
 * Shows a Wi-Fi network as a QR code that phone cameras can join from, and lets the user redraw it
 * with a different password. A caller passes the SSID, password and security label as intent
 * extras through the companion's start. initData reads them into the lateinit fields, turns them
 * into a WIFI: payload and renders it into the image view off the main thread. The Refresh button
 * in the app bar lazily builds a password dialog whose confirm action repeats that
 * payload-and-render path with the typed password. onCreate also pads the layout around the
 * on-screen keyboard and requests an ad that is shown in, or hidden with, the ad_content
 * container.
 */
package com.zennora.connect.sq.qrcode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ads.AdManager
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.model.AdRequest
import app.device.monitor.LogUtils
import app.device.monitor.ScreenUtils
import app.device.monitor.asActivity as findActivity
import app.dialog.OnDialogClickListener
import app.wifi.dialog.PasswordDialog
import app.ad.report.AdEventTracker
import com.zennora.connect.sq.util.KeyboardListener
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.logic.supportlib.utils.threadpool.runOnMain
import com.logic.tools.bean.AdCall
import com.logic.tools.ui.ProxyAdContentView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.common.CommonTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Hashtable

/**
 * Coroutines launched here run on the main dispatcher, the QR bitmap on the default one; the
 * scope is cancelled in onDestroy.
 */
class QRActivity : BaseActivity(), CoroutineScope by MainScope() {

    /**
     * Set in initData and read again by the refresh dialog, which can only open after onCreate has
     * run initData; reading them earlier would throw. wifiType holds the reduced WPA/WEP/nopass
     * value, not the raw label.
     */
    private lateinit var wifiSsid: String
    private lateinit var wifiPassword: String
    private lateinit var wifiType: String

    companion object Launcher {
        /**
         * initData reads the extras back by the same keys. When the context resolves to an
         * activity, the screen is started for a result with request code 100; otherwise it is
         * started from the context itself.
         */
        fun start(context: Context, ssid: String, password: String, type: String) {
            val intent = Intent(context, QRActivity::class.java)
            intent.putExtra("ssid", ssid)
            intent.putExtra("password", password)
            intent.putExtra("type", type)
            val activity = context.findActivity()
            if (activity != null) {
                activity.startActivityForResult(intent, 100)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_qr
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.prepareWindow(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.setupWindow(this)
        // Read once; both keyboard branches below reapply it as the app bar's top padding, so only
        // the root's bottom padding differs between them.
        val paddingTop = ScreenUtils.getStatusBarHeight(this)
        // Pad the root by the keyboard height while the keyboard is shown, and not after
        KeyboardListener.observe(this, object : KeyboardListener.Callback {
            override fun onChanged(isShow: Boolean, height: Int) {
                if (isShow) {
                    findViewById<View>(R.id.app_bar).setPadding(0, paddingTop, 0, 0)
                    findViewById<ConstraintLayout>(R.id.cl_root).setPadding(0, 0, 0, height)
                } else {
                    findViewById<View>(R.id.app_bar).setPadding(0, paddingTop, 0, 0)
                    findViewById<ConstraintLayout>(R.id.cl_root).setPadding(0, 0, 0, 0)
                }
            }
        })
        initExtraButton()
        setupClickListeners()
        initData()
        loadAdContent()
        AdEventTracker.showInCord()
    }

    override fun onDestroy() {
        // Cancels the MainScope, so a render still in flight does not set an image on a destroyed
        // activity.
        cancel()
        super.onDestroy()
    }

    override fun initData() {
        // A missing extra becomes an empty string. An empty password gives a payload without P,
        // and an empty SSID still gives "S:;".
        wifiSsid = intent.getStringExtra("ssid") ?: ""
        wifiPassword = intent.getStringExtra("password") ?: ""
        // The security label becomes a type phone cameras accept: WPA (WPA/WPA2), WEP or nopass.
        wifiType = (intent.getStringExtra("type") ?: "").let {
            if (it.contains("WPA")) "WPA" else if (it.contains("WEP")) "WEP" else "nopass"
        }
        // The P field is left out when there is no password; for example, type "WPA", password
        // "abc" and SSID "Home" give "WIFI:T:WPA;P:abc;S:Home;". \ ; , : and " are escaped.
        val qrContent = if (wifiPassword.isEmpty()) {
            "WIFI:T:$wifiType;S:${escape(wifiSsid)};"
        } else {
            "WIFI:T:$wifiType;P:${escape(wifiPassword)};S:${escape(wifiSsid)};"
        }
        // Runs on the main dispatcher. await suspends this coroutine, not the main thread, while
        // the 1000×1000 bitmap is drawn.
        launch {
            // The bitmap is drawn off the main thread; the image is set back on it.
            val renderDeferred = async(Dispatchers.Default) { generateQrBitmap(qrContent) }
            val bitmap = renderDeferred.await()
            if (bitmap != null) {
                val qrCodeView = findViewById<ImageView>(R.id.img_qrcode)
                qrCodeView.setImageBitmap(renderDeferred.await())
            }
        }
        findViewById<View>(R.id.app_bar).background = getDrawable(R.drawable.bg_dialog)
        findViewById<CommonTextView>(R.id.tv_title).text = getString(R.string.generate_qr_code_title)
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Opens the dialog for rendering the code again with another password; the dialog is built
        // on this first tap.
        findViewById<CommonTextView>(R.id.tv_extra).setOnClickListener {
            refreshDialog.show()
        }
    }


    /// Ad Module Begin
    private fun loadAdContent() {
        val call = AdManager.obtainAdCall(
            AdRequest.Builder()
                .setModuleId(10717)
                .setEntrance(7)
                .putParam("ekavw", ScreenUtils.pxToDp(ScreenUtils.screenWidth) - 24)
                .build(),
        )
        call.attach(this)
        // onAdEnd places the ad into ad_content. The shown and closed callbacks below then switch
        // that container's visibility.
        call.setAdEventListener(object : AdEventListener {
            override fun onAdEnd(adCall: AdCall) {
                val contentView = findViewById<ProxyAdContentView>(R.id.ad_content)
                adCall.showIn(contentView)
            }

        })
        call.setAdListener(object : AdListener {
            override fun onAdClosed(adCall: AdCall) {
                // Visibility changes go through runOnMain so they are applied on the main thread.
                this@QRActivity.runOnMain {
                    findViewById<FrameLayout>(R.id.ad_content).visibility = View.GONE
                }
                // Release the closed ad
                AdManager.releaseAd(adCall.adId())
            }

            override fun onAdShown(adCall: AdCall) {
                this@QRActivity.runOnMain {
                    findViewById<FrameLayout>(R.id.ad_content).visibility = View.VISIBLE
                }
            }
        })
        AdManager.addPriorityAd(call)
    }
    /// Ad Module End


    private fun initExtraButton() {
        // Turns the app bar's extra slot into the visible Refresh button; its click is wired in
        // setupClickListeners.
        findViewById<CommonTextView>(R.id.tv_extra).visibility = View.VISIBLE
        findViewById<CommonTextView>(R.id.tv_extra).text = getString(R.string.refresh)
        findViewById<CommonTextView>(R.id.tv_extra).background =
            ContextCompat.getDrawable(this, R.drawable.shape_bg_connect_now)
    }

    /**
     * The character class matches a backslash, semicolon, comma, colon or double quote, and the
     * replacement puts a literal backslash before the match ($0). For example, SSID a;b becomes
     * a\;b.
     */
    private fun escape(text: CharSequence) = text.replace(Regex("[\\\\;,:\"]"), "\\\\$0")

    /**
     * Always returns a 1000×1000 ARGB_8888 bitmap. If encoding throws WriterException, the error
     * is logged and the bitmap comes back with no pixels set.
     */
    private fun generateQrBitmap(text: String): Bitmap {
        val width = 1000
        val height = 1000
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val writer = MultiFormatWriter()
        val hint = Hashtable<EncodeHintType, Any>()
        // UTF-8 lets SSIDs and passwords with non-ASCII characters be encoded.
        hint[EncodeHintType.CHARACTER_SET] = "UTF-8"
        try {
            // The matrix is requested at the bitmap's size, so each matrix cell maps to one pixel.
            val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hint)
            for (x in 0 until width) {
                // The range bound comes from the outer height (1000) before the loop variable of
                // the same name shadows it. Inside the loop, height is the y coordinate.
                for (height in 0 until height) {
                    if (bitMatrix.get(x, height)) {
                        // -0x1000000 is opaque black (0xFF000000) for set cells, and -0x1 is
                        // opaque white for the rest. This loop makes a million setPixel calls,
                        // which is why rendering runs on Dispatchers.Default.
                        bitmap.setPixel(x, height, -0x1000000)
                    } else {
                        bitmap.setPixel(x, height, -0x1)
                    }
                }
            }
        } catch (e: WriterException) {
            LogUtils.debug("GenerateQRCodeActivity", "Generate QR Code error: ${e.message}")
        }
        return bitmap
    }

    /**
     * Built on the first Refresh tap and reused afterwards, so every later tap shows the same
     * dialog with the listener set below.
     */
    private val refreshDialog: PasswordDialog by lazy {
        PasswordDialog(this).apply dialog@{
            // The setup is posted to the dialog's tv_connect view, so it runs on a later
            // main-thread pass rather than inside the lazy initializer. It fills in the current
            // SSID and password and relabels the confirm button.
            findViewById<CommonTextView>(R.id.tv_connect).post {
                showWifiInfo(wifiSsid, wifiPassword)
                val label = getString(R.string.refresh)
                setConnectLabel(label)
                setConnectListener(object : OnDialogClickListener {
                    override fun onDialogClick(view: View) {
                        // The typed password is used only for this render. wifiPassword is not
                        // updated, and the SSID and type still come from the intent.
                        val newPassword = this@dialog.findViewById<EditText>(R.id.et_password).text
                        val qrContent: String
                        if (newPassword.isEmpty()) {
                            qrContent = "WIFI:T:$wifiType;S:${escape(wifiSsid)};"
                        } else {
                            qrContent = "WIFI:T:$wifiType;P:${escape(newPassword)};S:${escape(wifiSsid)};"
                        }
                        // Launched in the activity's scope, so onDestroy cancels this render too.
                        this@QRActivity.launch {
                            val renderDeferred = async(Dispatchers.Default) { generateQrBitmap(qrContent) }
                            val bitmap = renderDeferred.await()
                            if (bitmap != null) {
                                val qrCodeView = this@QRActivity.findViewById<ImageView>(R.id.img_qrcode)
                                qrCodeView.setImageBitmap(renderDeferred.await())
                            }
                            // This cancels the dialog, not the coroutine scope. The dialog closes
                            // only after the new image has been set.
                            this@dialog.cancel()
                        }
                    }
                })
            }
        }
    }
}
