/*
 * Checks rules of NetSpeedHelper and QrCodeAnalyzer without any screen. It covers how often a
 * failed download reports an error, that every frame handed to the analyzer is closed, and that
 * only QR codes produce results. Frames are hand-built ImageProxy objects, so no camera runs.
 */
package com.zennora.connect.sq.tools

import android.app.Application
import androidx.camera.core.ImageProxy
import app.netspeed.NetSpeedHelper
import app.qrscan.analyzer.QrCodeAnalyzer
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.Code128Writer
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToolRulesTest {

    @Before
    fun setUp() {
        ToolsTestEnv.init()
        ToolsTestEnv.connect("Home", "[WPA2-PSK-CCMP][ESS]")
    }

    /** A failing address is retried once on the fallback address, then the test stops. */
    @Test
    fun speedTestFallsBackOnce() {
        // Both URLs point at closed ports from ToolsTestEnv.init, so every attempt fails to
        // connect. An AtomicInteger is used because onError may be called from another thread.
        val errors = AtomicInteger()
        val helper = NetSpeedHelper()
        helper.getDownloadSpeedCoroutine(GlobalScope, onCompletion = {}, onProgress = { _, _ -> },
            onError = { errors.incrementAndGet() })
        // After two errors a further second is given, so a third error, if any, would still be
        // counted.
        ToolsTestEnv.waitUntil { errors.get() >= 2 }
        Thread.sleep(1000)
        assertEquals(2, errors.get())
        // The helper's work runs in GlobalScope, which is not tied to the test, so it is stopped
        // by hand.
        helper.stop()
    }

    /** Frames in other formats are released too, or the camera stops sending frames. */
    @Test
    fun analyzerReleasesSkippedFrames() {
        var closed = false
        val frame = object : ImageProxy {
            // Any format other than the one yuvFrame reports will do, and there are no planes to
            // read.
            override fun getFormat() = 256
            override fun getWidth() = 4
            override fun getHeight() = 4
            override fun getPlanes() = emptyArray<ImageProxy.PlaneProxy>()
            override fun close() { closed = true }
        }
        QrCodeAnalyzer(object : QrCodeAnalyzer.ResultCallback {
            override fun onResult(result: String) = Unit
        }).analyze(frame)
        // closed is set only by close, so the analyzer must release even a frame it does not
        // decode.
        assertTrue(closed)
    }

    /** Camera frames give QR codes only, on every frame; other barcodes are skipped. */
    @Test
    fun analyzerReadsOnlyQrCodes() {
        val results = mutableListOf<String>()
        val analyzer = QrCodeAnalyzer(object : QrCodeAnalyzer.ResultCallback {
            override fun onResult(result: String) { results += result }
        })
        // Both frames go through the same analyzer in turn, and the Code 128 frame must add
        // nothing.
        analyzer.analyze(yuvFrame(QRCodeWriter().encode("WIFI:S:Home;;", BarcodeFormat.QR_CODE, 200, 200)))
        analyzer.analyze(yuvFrame(Code128Writer().encode("12345678", BarcodeFormat.CODE_128, 200, 200)))
        assertEquals(listOf("WIFI:S:Home;;"), results)
    }

    private fun yuvFrame(matrix: BitMatrix) = object : ImageProxy {
        // The luma plane is stored row by row, so index i is pixel (i % width, i / width); with
        // width 200, index 401 is (1, 2). Dark modules become 0 and light ones -1, which is 255 as
        // an unsigned byte.
        val luma = ByteArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) 0 else -1 }
        // Each chroma plane is a quarter of the luma size, filled with -128, which is 0x80
        // unsigned, the neutral middle of the chroma range.
        val chroma = ByteArray(luma.size / 4) { -128 }
        override fun getFormat() = 35
        override fun getWidth() = matrix.width
        override fun getHeight() = matrix.height
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> =
            arrayOf(luma, chroma, chroma).map { ImageProxy.PlaneProxy { ByteBuffer.wrap(it) } }.toTypedArray()
        override fun close() = Unit
    }
}
