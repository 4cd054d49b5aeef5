/*
 * Reads a QR code from CameraX frames, analysed by QrCodeAnalyzer on a single-thread executor, or
 * from an album image decoded with BitmapDecoder. Both paths end in handleText on the main thread.
 * It parses Wi-Fi payloads with parseWifi and launches ConnectingActivity; any other text shows
 * the useless hint. The connecting flag blocks further results while an attempt runs: success
 * finishes this screen, and failure clears the flag so scanning resumes. The camera starts only
 * once camera permission is held.
 */
package com.zennora.connect.sq.qrcode

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.qrscan.BitmapDecoder
import app.qrscan.analyzer.QrCodeAnalyzer
import app.wifi.model.SecurityType
import app.wifi.model.WifiNetwork
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.connecting.ConnectingActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Reads a QR code from the camera or from an album image. A Wi-Fi code starts the connect flow,
 * any other code shows the "useless" hint.
 */
class QRScanActivity : BaseActivity(), QrCodeAnalyzer.ResultCallback {

    /**
     * One thread for frame analysis, shut down in onDestroy.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var controller: LifecycleCameraController? = null
    /**
     * True while a connect attempt runs; frames keep arriving, but handleText ignores them until
     * it is cleared.
     */
    private var connecting = false

    override fun getLayoutId(): Int? = R.layout.activity_qr_scan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_action).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM)
        }
        // Without the permission, the camera waits for onPermissionResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) startCamera() else askPermissions(arrayOf(Manifest.permission.CAMERA))
    }

    override fun onPermissionResult(permissions: Array<String>) {
        if (Manifest.permission.CAMERA in permissions) startCamera()
    }

    private fun startCamera() {
        // Guards against a second permission result creating a second controller.
        if (controller != null) return
        controller = LifecycleCameraController(this).apply {
            setImageAnalysisAnalyzer(executor, QrCodeAnalyzer(this@QRScanActivity))
            bindToLifecycle(this@QRScanActivity)
        }
        // The preview shows frames from the same controller that feeds the analyzer.
        findViewById<PreviewView>(R.id.iv_camera).controller = controller
    }

    // Camera frames are analysed off the main thread
    override fun onResult(result: String) {
        runOnUiThread { handleText(result) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores other request codes, cancelled picks and results without a URI.
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || uri == null) return
        val text = loadBitmap(uri)?.let { BitmapDecoder.decode(it)?.text }
        // An image that fails to load or holds no code shows the useless hint, just as non-Wi-Fi
        // text does.
        if (text == null) showUseless() else handleText(text)
    }

    private fun loadBitmap(uri: Uri): Bitmap? = try {
        // The first pass reads only the image size, not its pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // A second stream is opened below because this one is consumed by the size pass.
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles the sample until the longer side fits 1600; e.g. for 4000x3000, 4000/2 = 2000 is
        // still too large and 4000/4 = 1000 fits, so the sample is 4.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_IMAGE_SIDE) sample *= 2
        contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        }
    } catch (e: Exception) {
        // Any exception while opening or decoding yields null.
        null
    }

    private fun handleText(text: String) {
        // Drops results while the activity is finishing or a connect attempt is running.
        if (isFinishing || connecting) return
        val network = parseWifi(text)
        if (network == null) {
            showUseless()
            return
        }
        connecting = true
        findViewById<View>(R.id.tv_useless_qrcode_hint).visibility = View.GONE
        // A connected result finishes the scanner; otherwise the flag is cleared so a new code can
        // be tried.
        ConnectingActivity.launcher.launch(this, network) { connected ->
            if (connected) finish() else connecting = false
        }
    }

    private fun showUseless() {
        findViewById<View>(R.id.tv_useless_qrcode_hint).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        controller?.clearImageAnalysisAnalyzer()
        executor.shutdown()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_ALBUM = 1020
        private const val MAX_IMAGE_SIDE = 1600

        fun start(context: Context) {
            val intent = Intent(context, QRScanActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * A Wi-Fi code "WIFI:T:WPA;S:name;P:password;;" (fields in any order, \ escapes) as a
         * network, or null for any other text.
         */
        fun parseWifi(text: String): WifiNetwork? {
            // The prefix check ignores case; parsing then starts right after the five characters
            // of WIFI:.
            if (!text.startsWith("WIFI:", true)) return null
            val fields = HashMap<String, String>()
            val value = StringBuilder()
            var key: String? = null
            var escaped = false
            // E.g. WIFI:S:my\;net;T:WPA;P:pw;; gives S = my;net, T = WPA and P = pw; the empty
            // field between the final semicolons stores nothing because key is null.
            for (c in text.substring(5)) {
                when {
                    escaped -> { value.append(c); escaped = false }
                    c == '\\' -> escaped = true
                    // Only the first colon of a field ends its key; later colons belong to the
                    // value, so a password a:b stays whole.
                    c == ':' && key == null -> { key = value.toString().uppercase(); value.clear() }
                    c == ';' -> {
                        // A field with no colon is dropped, and text after the last semicolon is
                        // never stored.
                        key?.let { fields[it] = value.toString() }
                        key = null
                        value.clear()
                    }
                    else -> value.append(c)
                }
            }
            val ssid = fields["S"]
            // Without a non-empty S field the text is not treated as a Wi-Fi code.
            if (ssid.isNullOrEmpty()) return null
            val security = when (fields["T"]?.uppercase()) {
                // A missing or empty T, or nopass, means an open network; any type other than WEP
                // maps to WPA2.
                null, "", "NOPASS" -> SecurityType.ESS
                "WEP" -> SecurityType.WEP
                else -> SecurityType.WPA2
            }
            // A missing password becomes an empty string.
            return WifiNetwork(ssid = ssid, password = fields["P"] ?: "", securityMode = security.label)
        }
    }
}
