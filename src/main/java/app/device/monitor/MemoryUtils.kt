/*
 * Reports the device's total RAM in kilobytes, read from ActivityManager.MemoryInfo.
 */
package app.device.monitor

import android.app.ActivityManager
import android.content.Context
import app.core.AppHolder

class MemoryUtils {
    companion object {
        /**
         * 获取总内存
         * 单位：KB
         */
        fun getTotalMemory(): Long {
            val memoryInfo = ActivityManager.MemoryInfo()
            val am: ActivityManager =
                AppHolder.application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.getMemoryInfo(memoryInfo)
            // Shifting right by 10 divides the byte count by 1024, e.g. 4294967296 bytes gives
            // 4194304 KB.
            val memory: Long = memoryInfo.totalMem shr 10
            return memory
        }
    }
}
