/*
 * Checks the QR share screen in three ways. The code bitmap it shows must decode, through ZXing,
 * to a Wi-Fi join string built from the ssid, password and type extras. Its root padding must
 * follow the keyboard. The bitmap must be made on a background worker. qrText starts the screen,
 * waits for the bitmap, copies its pixels into a luminance source and decodes them.
 */
package com.zennora.connect.sq.connect

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import app.ads.AdTestSupport
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zennora.connect.sq.R
import com.zennora.connect.sq.qrcode.QRActivity
import com.zennora.connect.sq.function.tools.waitUntil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplay
import java.util.concurrent.CountDownLatch

/** The share screen's QR code reads back as the Wi-Fi string a phone camera joins from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QrShareTest {

    private fun qrText(ssid: String, password: String, type: String): String {
        val app = AdTestSupport.start()
        val intent = Intent(app, QRActivity::class.java)
            .putExtra("ssid", ssid).putExtra("password", password).putExtra("type", type)
        val image = Robolectric.buildActivity(QRActivity::class.java, intent).setup().get()
            .findViewById<ImageView>(R.id.img_qrcode)
        // The image is filled asynchronously, so the test polls until a bitmap is present.
        waitUntil { image.drawable is BitmapDrawable }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // decode throws when no code is found, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun shareBitmapDecodesToWifiString() {
        // Fields come out as type, then password, then SSID.
        assertEquals("WIFI:T:WPA;P:abc;S:Home;", qrText("Home", "abc", "WPA"))
    }

    @Test
    fun openNetworkSharesWithoutPasswordAsNopass() {
        // An empty password gives T:nopass and no P field.
        assertEquals("WIFI:T:nopass;S:Cafe;", qrText("Cafe", "", "ESS"))
    }

    @Test
    fun specialCharactersAreEscaped() {
        // In source form each \\ is one backslash, so password a;b:c becomes a\;b\:c and SSID
        // Cafe,Bar\1 becomes Cafe\,Bar\\1.
        assertEquals("WIFI:T:WPA;P:a\\;b\\:c;S:Cafe\\,Bar\\\\1;", qrText("Cafe,Bar\\1", "a;b:c", "WPA"))
    }

    /** The root's bottom padding follows the keyboard up and back to 0 when it hides. */
    @Test
    fun keyboardPaddingGoesWhenTheKeyboardHides() {
        val app = AdTestSupport.start()
        val activity = Robolectric.buildActivity(QRActivity::class.java, Intent(app, QRActivity::class.java)).setup().get()
        val root = activity.findViewById<View>(R.id.cl_root)
        val decor = activity.window.decorView
        // The visible frame here is the display, so a shorter display stands for the keyboard.
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        // Two passes: a keyboard of half the window height, then none. With a decor 1000 px tall,
        // the display is first set to 500 px and the padding must be 500, then back to 1000 px and
        // 0.
        for ((keyboard, padding) in listOf(decor.height / 2 to decor.height / 2, 0 to 0)) {
            display.setHeight(decor.height - keyboard)
            // Fires the global layout listeners, which recompute the padding.
            decor.viewTreeObserver.dispatchOnGlobalLayout()
            assertEquals(padding, root.paddingBottom)
        }
    }

    /** With every default worker busy, the screen stays free and the code comes once one is. */
    @Test
    fun bitmapIsDrawnOffTheMainThread() {
        // Dispatchers.Default runs as many threads as there are CPUs, at least two, so this many
        // blockers fill it.
        val workers = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        val busy = CountDownLatch(workers)
        val release = CountDownLatch(1)
        repeat(workers) { CoroutineScope(Dispatchers.Default).launch { busy.countDown(); release.await() } }
        try {
            // Waits until every blocker is running before the screen starts.
            busy.await()
            val app = AdTestSupport.start()
            val intent = Intent(app, QRActivity::class.java).putExtra("ssid", "Home").putExtra("type", "WPA")
            val image = Robolectric.buildActivity(QRActivity::class.java, intent).setup().get()
                .findViewById<ImageView>(R.id.img_qrcode)
            shadowOf(Looper.getMainLooper()).idle()
            // The main looper has run dry, yet no image is set, so drawing waits on a Default
            // worker rather than running on the main thread.
            assertNull(image.drawable)
            release.countDown()
            waitUntil { image.drawable is BitmapDrawable }
        } finally {
            // Releases the blockers even if an assertion failed, so the worker threads are not
            // left stuck.
            release.countDown()
        }
    }
}
