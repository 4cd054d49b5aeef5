package app.qrscan.analyzer

import android.graphics.ImageFormat
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.device.monitor.LogUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

class QrCodeAnalyzer(private val callback: ResultCallback) : ImageAnalysis.Analyzer {
    /**
     * One reader is reused for every frame. The hint limits decoding to QR codes only.
     */
    private val reader: MultiFormatReader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to arrayListOf(BarcodeFormat.QR_CODE)))
    }

    companion object {}

    override fun analyze(image: ImageProxy) {
        try {
            // Only these three formats are unpacked as three planes. Any other frame is logged and
            // skipped.
            if (ImageFormat.YUV_420_888 == image.format || ImageFormat.YUV_422_888 == image.format || ImageFormat.YUV_444_888 == image.format) {
                val yBuffer = image.planes[0].buffer
                val vBuffer = image.planes[1].buffer
                val uBuffer = image.planes[2].buffer
                val ySize = yBuffer.remaining()
                val vSize = vBuffer.remaining()
                val uSize = uBuffer.remaining()
                // Plane 0 is copied first, then plane 2, then plane 1. The luminance source reads
                // only the leading plane-0 bytes, so chroma order does not change what is decoded.
                val nv21 = ByteArray(ySize + vSize + uSize)
                yBuffer.get(nv21, 0, ySize)
                uBuffer.get(nv21, ySize, uSize)
                vBuffer.get(nv21, ySize + uSize, vSize)
                // Create a PlanarYUVLuminanceSource from the packed plane data
                val width = image.width
                val height = image.height

                val source = PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)
                val bitmap = BinaryBitmap(HybridBinarizer(source))
                // Throws when a frame holds no readable code. That is the usual case and ends in
                // the catch below. decodeWithState keeps the QR-only hint; decode would clear it.
                val result: Result = reader.decodeWithState(bitmap)
                LogUtils.debug("QRCodeAnalyzer", "resolved!!! = $result")
                callback.onResult(result.text)

            } else {
                LogUtils.debug("QRCodeAnalyzer", "expect YUV, now = " + image.format)
            }

        } catch (e: Exception) {
            LogUtils.error("QRCodeAnalyzer", "Error decoding barcode")
        }
        // Releases the frame so CameraX can deliver the next one. This is reached after a
        // successful decode, a caught failure and a skipped frame.
        image.close()

    }

    interface ResultCallback {
        fun onResult(result: String)
    }
}
