/*
 * Animation listener that sets the target view's alpha to 1 when the animation starts.
 */
package com.zennora.connect.sq.accelerate

import android.view.View
import android.view.animation.Animation

class AlphaResetListener(private val itemView: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        itemView.alpha = 1f
    }

    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
