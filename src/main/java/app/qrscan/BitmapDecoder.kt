/*
 * Reads a QR code from a whole Android Bitmap. Its ARGB pixels are copied into an int array,
 * wrapped in an RGBLuminanceSource, binarized with a global histogram and passed to a
 * QRCodeReader. Returns the ZXing Result, or null when decoding throws.
 */
package app.qrscan

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.qrcode.QRCodeReader

object BitmapDecoder {

    fun decode(srcBitmap: Bitmap): Result? {
        val width = srcBitmap.width
        val height = srcBitmap.height
        // Holds one int per pixel, with a row stride equal to width.
        val pixels = IntArray(width * height)
        srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val source = RGBLuminanceSource(width, height, pixels)
        val bitmap = BinaryBitmap(GlobalHistogramBinarizer(source))
        try {
            return QRCodeReader().decode(bitmap)
        } catch (e: NotFoundException) {
            e.printStackTrace()
        } catch (e: ChecksumException) {
            e.printStackTrace()
        } catch (e: FormatException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Every caught exception, including no code being found, ends here, so callers must handle
        // null.
        return null
    }
}
