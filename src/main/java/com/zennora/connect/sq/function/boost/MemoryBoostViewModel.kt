/*
 * Holds the boost stage and the amount shown as freed. The stage moves through Scan, Boost and
 * Done only via startScan, markBoost and markDone, each of which dispatches to state. boostAmount
 * is set during startScan, before the result screen reads it.
 */
package com.zennora.connect.sq.function.boost

import androidx.lifecycle.ViewModel
import activity.lifecycle.PublicLiveData
import util.RandomUtil
import app.device.monitor.MemoryUtils

class MemoryBoostViewModel : ViewModel() {
    val state = PublicLiveData<BoostState>()
    var boostAmount = 0L

    enum class BoostState {
        Scan,
        Boost,
        Done,
    }

    fun markDone() {
        state.dispatchValue(BoostState.Done)
    }

    fun markBoost() {
        state.dispatchValue(BoostState.Boost)
    }

    /**
     * When isInMinute is false, the total memory is multiplied by 1024 and by a random rate from
     * 0.1 to 0.6. For example, a total of 4,000,000 with a rate of 0.25 gives 1,024,000,000.
     */
    fun startScan(isInMinute: Boolean) {
        state.dispatchValue(BoostState.Scan)
        if (isInMinute){
            boostAmount = 0
        } else {
            val rate = RandomUtil.nextFloatInRange(0.1f,0.6f)
            boostAmount = (MemoryUtils.getTotalMemory() * 1024 * rate).toLong()
        }
    }
}
