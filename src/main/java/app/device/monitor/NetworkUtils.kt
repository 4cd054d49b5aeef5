/*
 * Classifies the current connection as NONE, WIFI, 2G, 3G, 4G or UNKNOWN. getNetworkType first
 * calls isNetworkConnected, which returns false if the app lacks ACCESS_NETWORK_STATE or no active
 * network is connected. It then reads the active network again, returns WIFI for Wi-Fi, and
 * otherwise maps TelephonyManager's network type to a generation. Both permission checks go
 * through hasPermission, which asks the package manager about the app's own package.
 */
package app.device.monitor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import app.core.AppHolder

class NetworkUtils {
    companion object {
        private fun hasPermission(context: Context, permission: String): Boolean {
            return context.packageManager.checkPermission(permission, context.packageName) ==
                    PackageManager.PERMISSION_GRANTED
        }

        /**
         * 获取网络类型。
         * <pre>
         * 3G 1xRTT
         * 2G CDMA
         * 3G EVDO_A
         * 3G EVDO_0
         * 3G EVDO_B
         * 2G EDGE
         * 3G eHRPD
         * 3G HSDPA
         * 3G HSPA
         * 3G HSPA+
         * 3G HSUPA
         * 3G UMTS
         * 4G LTE
         * 2G GPRS
         * 2G IDEN
         * UNKNOWN
         * </pre>
         *
         * @param context 上下文
         * @return 字符串（2G/3G/4G/WIFI/UNKNOWN/NONE）
         */
        @JvmStatic
        fun getNetworkType(context: Context): String {
            var netType = "NONE"
            // Without ACCESS_NETWORK_STATE this returns NONE even when a network is up.
            if (!isNetworkConnected()) {
                return "NONE"
            }
            // wifi
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.activeNetworkInfo
            // A network that dropped since isNetworkConnected counts as none.
            val activeNetworkInfo: NetworkInfo = info ?: return "NONE"
            // Any other connected type, not only mobile data, goes on to the telephony lookup.
            if (ConnectivityManager.TYPE_WIFI == activeNetworkInfo.type) {
                return "WIFI"
            }

            // Without this permission the mobile generation is not read at all.
            if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return "UNKNOWN"
            }

            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val nType = tm.networkType
            when (nType) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_IDEN -> netType =
                    "2G"
                // The raw value 15 is grouped with the 3G types. Any code not listed in these
                // branches becomes UNKNOWN.
                TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_EHRPD, 15 -> netType =
                    "3G"
                TelephonyManager.NETWORK_TYPE_LTE -> netType = "4G"
                else -> netType = "UNKNOWN"
            }
            return netType
        }

        /**
         * 判断网络是否可用
         *
         */
        @JvmStatic
        fun isNetworkConnected(): Boolean {
            // Uses the application context from AppHolder, so it needs no Context argument.
            val application = AppHolder.application
            if (!hasPermission(application, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return false
            }
            val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.activeNetworkInfo
            return info != null && info.isConnected
        }

    }
}
