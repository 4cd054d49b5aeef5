/*
 * Animates the scan phase of the CPU flow. The activity-scoped CpuViewModel supplies the start
 * temperature. The fragment posts eleven delayed updates that count the shown value up from ten
 * below that reading, and the last update sets the normal or abnormal status and enables the
 * button. Clicking the button moves the shared phase to 1, which the other observers of that phase
 * react to.
 */
package com.zennora.connect.sq.function.cpu

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseFragment

/**
 * Scan phase: counts the temperature up to the reading, then offers the cool down (phase 1).
 */
class CpuScanFragment : BaseFragment() {

    private lateinit var viewModel: CpuViewModel

    override fun getLayoutId() = R.layout.fragment_cpu_scan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the scan, cool down and done fragments share one instance and
        // therefore one start temperature.
        viewModel = ViewModelProviders.of(requireActivity())[CpuViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTemperature = view.findViewById<TextView>(R.id.tv_temperature)
        val tvStatus = view.findViewById<TextView>(R.id.tv_cpu_status)
        val button = view.findViewById<TextView>(R.id.tv_button)
        val temperature = viewModel.startTemperature()
        // E.g. a reading of 42 shows 32, 33, … 42, one step every 150 ms, so the count ends 1.5 s
        // after the view is created.
        val from = temperature - SCAN_STEPS
        for (i in 0..SCAN_STEPS) {
            view.postDelayed({
                tvTemperature.text = (from + i).toString()
                if (i == SCAN_STEPS) {
                    // Only the last step (i == 10) sets the status; 40 °C or more counts as
                    // abnormal.
                    tvStatus.setText(if (temperature >= HIGH) R.string.cpu_temperature_abnormal else R.string.cpu_temperature_normal)
                    button.isEnabled = true
                }
            }, i * STEP_MS)
        }
        button.setOnClickListener { viewModel.phase().update(1) }
    }

    companion object {
        private const val SCAN_STEPS = 10
        private const val STEP_MS = 150L
        private const val HIGH = 40
    }
}
