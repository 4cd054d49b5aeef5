/*
 * Scales a byte count to B, KB, MB, GB or TB in steps of 1000 and rounds to two decimals.
 */
package app.device.monitor

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class SizeFormatter {


    companion object {


        private val decimalFormat = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))

        fun formatSize(size: Long): Pair<Double, String> {
            val s = size.toDouble()
            return if (s < 1e3) {
                Pair(decimalFormat.format(size).toDouble(), "B")
            } else if (s < 1e6) {
                Pair(decimalFormat.format(s / 1e3).toDouble(), "KB")
            } else if (s < 1e9) {
                Pair(decimalFormat.format(s / 1e6).toDouble(), "MB")
            } else if (s < 1e12) {
                Pair(decimalFormat.format(s / 1e9).toDouble(), "GB")
            } else {
                Pair(decimalFormat.format(s / 1e12).toDouble(), "TB")
            }
        }
    }
}
