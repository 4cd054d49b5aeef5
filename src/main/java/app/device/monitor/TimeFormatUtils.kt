/*
 * Formats epoch milliseconds as local date or date-time strings, and compares days by truncating
 * both times to local midnight. A new SimpleDateFormat is created on every call, so no formatter
 * state is shared between threads.
 */
package app.device.monitor

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormatUtils {

    @JvmStatic
    fun formatTime(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))

    @JvmStatic
    fun formatDate(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))

    /** A user is new on the day of installation. */
    @JvmStatic
    fun isNewUser(installTime: Long): Boolean = isSameDay(installTime)

    /** True when time falls on today's local date. */
    @JvmStatic
    fun isSameDay(time: Long): Boolean =
        truncateToDay(time) == truncateToDay(System.currentTimeMillis())

    /** Local midnight of the day holding time. */
    @JvmStatic
    fun truncateToDay(time: Long): Long {
        // Example: 14:30:15.250 on a given day becomes 00:00:00.000 of that same day in the
        // default time zone.
        val c = Calendar.getInstance()
        c.timeInMillis = time
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }
}
