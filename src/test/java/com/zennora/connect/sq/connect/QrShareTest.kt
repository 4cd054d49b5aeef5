package com.zennora.connect.sq.connect

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import app.ads.AdTestSupport
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zennora.connect.sq.R
import com.zennora.connect.sq.qrcode.QRActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J9: the share screen's QR code reads back as the Wi-Fi string a phone camera joins from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QrShareTest {

    private fun qrText(ssid: String, password: String, type: String): String {
        val app = AdTestSupport.start()
        val intent = Intent(app, QRActivity::class.java)
            .putExtra("ssid", ssid).putExtra("password", password).putExtra("type", type)
        val activity = Robolectric.buildActivity(QRActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val bitmap = (activity.findViewById<ImageView>(R.id.img_qrcode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun shareBitmapDecodesToWifiString() {
        assertEquals("WIFI:T:WPA;P:abc;S:Home;", qrText("Home", "abc", "WPA"))
    }

    @Test
    fun openNetworkSharesWithoutPasswordAsNopass() {
        assertEquals("WIFI:T:nopass;S:Cafe;", qrText("Cafe", "", "ESS"))
    }
}
