/*
 * Reads device descriptors from Build on each access and reports through TelephonyManager whether
 * a SIM card is present.
 */
package app.device.monitor

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import app.core.AppHolder

class DeviceUtils private constructor() {
    companion object {


        val osVersion: String
            get() = Build.VERSION.RELEASE
        val boardName: String
            get() = Build.BOARD
        val manufacturer: String
            get() = Build.MANUFACTURER
        val model: String
            get() = Build.MODEL

        fun hasSimCard(): Boolean {
            val telephonyManager: TelephonyManager =
                AppHolder.application
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val result = when {
                // From API 26 every slot from 0 to phoneCount - 1 is checked, and the answer is
                // true only if none reports an absent or unknown SIM, so one filled and one empty
                // slot gives false. With no slots, the empty range gives true. Older versions
                // check only the default SIM state.
                Build.VERSION.SDK_INT >= 26 -> {
                    (0 until telephonyManager.phoneCount).none {
                        (telephonyManager.getSimState(it) == TelephonyManager.SIM_STATE_ABSENT || telephonyManager.getSimState(
                            it
                        ) == TelephonyManager.SIM_STATE_UNKNOWN)
                    }
                }

                else -> {
                    telephonyManager.simState != TelephonyManager.SIM_STATE_ABSENT &&
                            telephonyManager.simState != TelephonyManager.SIM_STATE_UNKNOWN
                }
            }
            return result

        }
    }
}
