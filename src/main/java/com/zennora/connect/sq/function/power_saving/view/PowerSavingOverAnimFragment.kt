/*
 * Shows the animation page for both phases of the power-saving flow, chosen by the "fragment_type"
 * argument. Type 1 sets the scanning tip, hides the count and plays the check animation; any other
 * type shows the closing tip and a count text and plays the saving animation. The activity pushes
 * progress through updateAppCount, which also keeps the total so a later onStart can redraw the
 * count from 0. Each onStart reports the shown phase to AdEventTracker, and onStop cancels the
 * animation.
 */
package com.zennora.connect.sq.function.power_saving.view

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ad.report.AdEventTracker
import com.zennora.connect.sq.util.KeyboardListener
import app.device.monitor.ScreenUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseFragment
import com.zennora.connect.sq.common.CommonTextView

class PowerSavingOverAnimFragment : BaseFragment() {

    /**
     * Stays 0 until updateAppCount first runs, so an onStart before that formats the count against
     * a total of 0.
     */
    private var totalAppCount = 0

    override fun getLayoutId(): Int? {
        return R.layout.fragment_power_saving_anim
    }

    /**
     * Errors are swallowed, including requireView throwing when no view exists yet, so a tick from
     * the activity's timer cannot crash it.
     */
    fun updateAppCount(appCount: Int, totalCount: Int) {
        try {
            totalAppCount = totalCount
            requireView().findViewById<CommonTextView>(R.id.tv_app_count).text = String.format(getString(R.string.power_saving_anim_close_app_count), appCount, totalAppCount)
        } catch (e: Exception) {
        }
    }

    /**
     * Type 1 picks the check animation and any other type the saving one, both loaded from assets
     * and rendered in hardware mode.
     */
    private fun playAnimation(type: Int) {
        if (type == 1) {
            requireView().findViewById<LottieAnimationView>(R.id.lv_top_anim).setAnimation("power/power_check.json")
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.lv_top_anim).setAnimation("power/power_saving.json")
        }
        requireView().findViewById<LottieAnimationView>(R.id.lv_top_anim).setRenderMode(RenderMode.HARDWARE)
        requireView().findViewById<LottieAnimationView>(R.id.lv_top_anim).playAnimation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<LottieAnimationView>(R.id.lv_top_anim).clearAnimation()
    }

    override fun onStart() {
        super.onStart()
        // A missing argument gives -1, which takes the closing branch and the saving animation.
        val type = arguments?.getInt("fragment_type") ?: -1

        if (type == 1) {
            requireView().findViewById<CommonTextView>(R.id.tv_app_count).visibility = View.INVISIBLE
            requireView().findViewById<CommonTextView>(R.id.tv_tips).text = getString(R.string.power_saving_anim_txt2)
            AdEventTracker.showInSave("1")
        } else {
            requireView().findViewById<CommonTextView>(R.id.tv_app_count).text = String.format(getString(R.string.power_saving_anim_close_app_count), 0, totalAppCount)
            requireView().findViewById<CommonTextView>(R.id.tv_tips).text = getString(R.string.power_saving_anim_txt1)
            AdEventTracker.showInSave("2")
        }

        playAnimation(type)

    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<LottieAnimationView>(R.id.lv_top_anim).cancelAnimation()
    }

    /**
     * Applies the same status-bar padding and keyboard padding as the activity, here to this
     * fragment's own bar and root layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val statusBarHeight = ScreenUtils.getStatusBarHeight(activity)
        requireView().findViewById<ConstraintLayout>(R.id.app_bar).setPadding(0,statusBarHeight,0,0)

        KeyboardListener.observe(activity, object : KeyboardListener.OnChangeListener {
            override fun onChanged(isShow: Boolean, keyboardHeight: Int) {
                if (isShow) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_root).setPadding(0, 0, 0, keyboardHeight)
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_root).setPadding(0, 0, 0, 0)
                }
            }
        })

    }

}
