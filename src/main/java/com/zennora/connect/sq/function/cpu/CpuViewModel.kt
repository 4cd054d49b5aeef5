/*
 * Holds the state shared by the CPU fragments: the phase LiveData, a start temperature read once
 * when the model is created, and a target drop drawn from RandomUtil. startCoolDown counts
 * cooledDegrees up on a main-thread Handler. onCleared drops any posts still pending, so nothing
 * fires after the model is gone.
 */
package com.zennora.connect.sq.function.cpu

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.AppHolder
import util.RandomUtil

/**
 * Shared by the scan, cool down and done fragments: phase 0 scan, 1 cooling, 2 done.
 */
class CpuViewModel : ViewModel() {

    class Phase : MutableLiveData<Int>(0) {
        fun update(phase: Int) {
            // setValue may only be called on the main thread, so calls from other threads go
            // through postValue instead.
            if (Looper.myLooper() == Looper.getMainLooper()) value = phase else postValue(phase)
        }
    }

    private val phase = Phase()
    private val cooledDegrees = MutableLiveData<Int>()
    /**
     * Read once per model instance, so every fragment and every later phase sees the same reading.
     */
    private val startTemperature = readTemperature()
    private val targetDrop = RandomUtil.nextIntInRange(2, 7)
    private val handler = Handler(Looper.getMainLooper())

    fun phase(): Phase = phase

    fun cooledDegrees(): LiveData<Int> = cooledDegrees

    fun startTemperature(): Int = startTemperature

    fun targetDrop(): Int = targetDrop

    /**
     * Counts the cooled degrees up from 0 to [targetDrop], one degree per step.
     */
    fun startCoolDown() {
        // Cancels any earlier count, so a second call restarts from 0 instead of interleaving two
        // sequences.
        handler.removeCallbacksAndMessages(null)
        for (i in 0..targetDrop) {
            // With targetDrop 4, the values 0, 1, 2, 3 and 4 are set at 0, 0.8, 1.6, 2.4 and 3.2
            // s.
            handler.postDelayed({ cooledDegrees.value = i }, i * STEP_MS)
        }
    }

    override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val STEP_MS = 800L

        /**
         * The battery temperature stands for the CPU's; without a plausible reading a value of
         * 36-44 °C is taken.
         */
        private fun readTemperature(): Int {
            // registerReceiver with a null receiver only returns the sticky battery intent, whose
            // temperature extra is in tenths of a degree; a missing intent or an exception yields
            // 0.
            val tenths = try {
                AppHolder.application.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                    ?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
            } catch (e: Exception) {
                0
            }
            val celsius = tenths / 10
            // E.g. 385 tenths gives 38 by integer division and is kept; 0 or anything outside
            // 30..70 falls back to a random value.
            return if (celsius in 30..70) celsius else RandomUtil.nextIntInRange(36, 45)
        }
    }
}
