/*
 * Runs the animated countdown between the scan and the result. It observes the cooled degrees from
 * the activity-scoped CpuViewModel and shows the current temperature. Once the drop reaches its
 * target, it sets the shared phase to 2, which CpuMainActivity turns into the move to the done
 * screen.
 */
package com.zennora.connect.sq.function.cpu

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionInflater

import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseFragment

import app.device.monitor.LogUtils
import app.ad.report.AdEventTracker

import java.text.DecimalFormat

class CpuCoolDownFragment : BaseFragment() {


    private lateinit var viewModel: CpuViewModel

    override fun getLayoutId() = R.layout.fragment_cpu_cool_down

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = requireActivity().run {
            ViewModelProviders.of(this)[CpuViewModel::class.java]
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElementEnterTransition = TransitionInflater.from(requireContext())
                    .inflateTransition(android.R.transition.move)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeTemperature()
        startCooling()
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun startCooling() {
        viewModel.startCoolDown()
    }

    private fun observeTemperature() {

        val format = DecimalFormat("0.0")
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and view!! is set whenever it runs.
        viewModel.cooledDegrees().observe(viewLifecycleOwner, Observer {
            // The shown value is the start temperature minus the cooled degrees, with one decimal:
            // a start of 45.5 with 3 cooled gives 42.5.
            val temperatureStr = format.format(viewModel.startTemperature() - it).toString()
            LogUtils.debug("CPU", "Cool down, current temp $temperatureStr")
            view!!.findViewById<TextView>(R.id.tv_temperature).text = temperatureStr

            // Target reached: move on to the done phase
            if (it == viewModel.targetDrop()) {
                // The check uses == against targetDrop, so only a value exactly equal to it
                // advances the phase.
                viewModel.phase().update(2)
            }
        })
        AdEventTracker.showInCpu("2")
    }

}
