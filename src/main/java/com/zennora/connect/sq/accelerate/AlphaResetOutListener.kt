/*
 * Animation listener that sets the given view's alpha to 1 at animation start; end and repeat do
 * nothing.
 */
package com.zennora.connect.sq.accelerate

import android.view.View
import android.view.animation.Animation

class AlphaResetOutListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        view.alpha = 1f
    }

    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
