/*
 * Drives a timed three-stage accelerate sequence while a background download test runs, then
 * publishes one speed figure. loadData starts the test and a coroutine that walks durations() in
 * order, posting each stage; the speed callbacks keep overwriting measured, and the coroutine
 * reads it after the last stage.
 */
package com.zennora.connect.sq.accelerate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netspeed.NetSpeedHelper
import app.wifi.scan2.WifiScanner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.math.BigDecimal

/**
 * Runs the three accelerate stages one after another while a download test measures the current
 * speed. The speed (MB/s) is posted before Done; without a measurement it is estimated from the
 * link speed.
 */
class AccelerateViewModel : ViewModel() {

    enum class Stage { CleanAccelerate, IncreaseStable, StrengthenSignal, Done }

    private val stage = MutableLiveData<Stage>()
    private val speed = MutableLiveData<Double>()
    private val speedHelper = NetSpeedHelper()

    @Volatile
    private var measured: Double? = null

    /**
     * A linked map keeps the stage order for the loop; Done has no entry, so a whole run takes
     * 6000 ms.
     */
    fun durations(): Map<Stage, Long> = linkedMapOf(
        Stage.CleanAccelerate to 2000L,
        Stage.IncreaseStable to 2000L,
        Stage.StrengthenSignal to 2000L
    )

    fun stageLiveData(): LiveData<Stage> = stage

    fun speedLiveData(): LiveData<Double> = speed

    fun loadData() {
        speedHelper.getDownloadSpeed(viewModelScope, NetSpeedHelper.defaultUrl,
            { bit, _ -> measured = toMegaBytes(bit) },
            { _, bit -> if (bit.signum() > 0) measured = toMegaBytes(bit) },
            { })
        viewModelScope.launch {
            for ((s, duration) in durations()) {
                stage.value = s
                delay(duration)
            }
            speedHelper.stop()
            // The test is stopped first, so the figure read is the last one reported during the
            // stages; speed is posted before Done, so an observer of Done finds it set.
            speed.value = measured ?: estimate()
            stage.value = Stage.Done
        }
    }

    /**
     * Bits to binary megabytes: 83,886,080 bits gives 10.0.
     */
    private fun toMegaBytes(bit: BigDecimal) = bit.toDouble() / 8 / 1024 / 1024

    // Link speed is in Mbps; about half of it reaches the user
    private fun estimate(): Double {
        val linkSpeed = WifiScanner.currentNetwork?.linkSpeed ?: 0
        // A 144 Mbps link gives 9.0; no current network or a zero link speed gives 1.0.
        return if (linkSpeed > 0) linkSpeed / 16.0 else 1.0
    }

    override fun onCleared() {
        speedHelper.stop()
    }
}
