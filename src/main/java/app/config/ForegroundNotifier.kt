/*
 * Shared singleton that supplies the fixed notification id and channel id for the ongoing status
 * notification. It also builds the matching NotificationChannel, which exists only on Android O
 * and later. On those versions the channel must be registered with NotificationManager before any
 * notification posted under getChannelId() can appear.
 */
package app.config

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/** Id and channel of the ongoing status notification (ForceService). */
class ForegroundNotifier private constructor() {

    fun getNotificationId(): Int = NOTIFICATION_ID

    fun getChannelId(): String = CHANNEL_ID

    /** Low importance: the notification stays quiet and shows no heads-up. */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(): NotificationChannel =
        NotificationChannel(CHANNEL_ID, "网络状态", NotificationManager.IMPORTANCE_LOW).apply {
            setShowBadge(false)
            enableVibration(false)
            setSound(null, null)
        }

    companion object {
        /**
         * Fixed for the app's lifetime, so posting again with this id replaces the existing
         * notification instead of adding a new one.
         */
        private const val NOTIFICATION_ID = 10001
        private const val CHANNEL_ID = "wifi_status"

        @JvmField
        val instance = ForegroundNotifier()
    }
}
