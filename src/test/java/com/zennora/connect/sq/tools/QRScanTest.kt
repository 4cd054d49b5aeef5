/*
 * Feeds real QR images to the scan screen through its album picker. A Wi-Fi code must open the
 * connect flow with the parsed network, and any other code must only show a hint; the escape rules
 * of QRScanActivity.parseWifi are also checked directly. Native graphics mode makes the Bitmap
 * written by qrImage hold real pixels that can be decoded again. Camera permission is granted in
 * setUp, before any activity is built.
 */
package com.zennora.connect.sq.tools

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import app.wifi.model.WifiNetwork
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zennora.connect.sq.R
import com.zennora.connect.sq.connecting.ConnectingActivity
import com.zennora.connect.sq.qrcode.QRScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRScanTest {

    @Before
    fun setUp() {
        ToolsTestEnv.init()
        shadowOf(ToolsTestEnv.app).grantPermissions(Manifest.permission.CAMERA)
    }

    @Test
    fun albumWifiCodeOpensConnectFlowAndOtherCodeShowsHint() {
        val activity = Robolectric.buildActivity(QRScanActivity::class.java).setup().get()
        val hint = activity.findViewById<View>(R.id.tv_useless_qrcode_hint)
        // A URL is a valid QR code but not a Wi-Fi one, so nothing may be launched.
        pick(activity, "https://example.com/")
        assertEquals(View.VISIBLE, hint.visibility)
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        pick(activity, "WIFI:T:WPA;P:abc123;S:Home;;")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ConnectingActivity::class.java.name, started.intent.component?.className)
        // The network arrives as a Serializable extra under this key.
        val network = started.intent.getSerializableExtra("intent_wifi_info_data") as WifiNetwork
        assertEquals("Home" to "abc123", network.ssid to network.password)
    }

    @Test
    fun wifiCodeFieldsKeepEscapes() {
        // In the source text the SSID reads My\;Net and the password p\\w. An escaped semicolon
        // therefore stays in the name, and a doubled backslash becomes one.
        val network = QRScanActivity.parseWifi("WIFI:S:My\\;Net;T:WEP;P:p\\\\w;;")!!
        assertEquals(listOf("My;Net", "WEP", "p\\w"), listOf(network.ssid, network.securityMode, network.password))
        // A code without an S field has no SSID and parses to null.
        assertNull(QRScanActivity.parseWifi("WIFI:T:WPA;P:x;;"))
    }

    /**
     * btn_action must start a picker for a result; the result is then delivered as if the user
     * chose the PNG written by qrImage.
     */
    private fun pick(activity: Activity, text: String) {
        activity.findViewById<View>(R.id.btn_action).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val result = Intent().setData(Uri.fromFile(qrImage(text)))
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
    }

    private fun qrImage(text: String): File {
        // BitMatrix is indexed [x, y], matching setPixel's column and row order, so the image is
        // not transposed.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        // Each call writes a new temp file.
        val file = File.createTempFile("qrcode", ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
