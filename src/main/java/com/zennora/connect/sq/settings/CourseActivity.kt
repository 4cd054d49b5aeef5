/*
 * Shows a fixed course screen that closes from either the back button or the i_know button, and
 * both just call finish. onCreate calls super.onCreate between the ScreenUtils status-bar calls.
 * It then registers a keyboard callback that keeps the status-bar height as top padding on cl_root
 * and sets the bottom padding to the keyboard height while the keyboard shows, or zero otherwise.
 */
package com.zennora.connect.sq.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity

import kotlinx.android.synthetic.main.activity_course.*

import app.device.monitor.ScreenUtils
import com.zennora.connect.sq.util.KeyboardListener

class CourseActivity : BaseActivity(), View.OnClickListener {

    companion object CourseLauncher {

        fun start(context: Context) {
            val intent = Intent(context, CourseActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int? = R.layout.activity_course

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.makeStatusBarTransparent(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.restoreStatusBar(this)
        val height = ScreenUtils.getStatusBarHeight(this)

        // Keep the content below the status bar and above the soft keyboard
        KeyboardListener.register(this, object : KeyboardListener.KeyboardListener {
            override fun onKeyboardChanged(isShow: Boolean, keyboardHeight: Int) {
                if (isShow.not()) {
                    cl_root.setPadding(0, height, 0, 0)
                } else {
                    // For example, a 72 px status bar and an 800 px keyboard give padding (0, 72,
                    // 0, 800), and hiding the keyboard returns it to (0, 72, 0, 0).
                    cl_root.setPadding(0, height, 0, keyboardHeight)
                }
            }
        })

        iv_back.setOnClickListener(this)
        i_know.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> {
                finish()
            }
            i_know -> {
                finish()
            }
        }
    }

}
