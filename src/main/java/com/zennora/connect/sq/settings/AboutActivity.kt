/*
 * Shows a fixed about screen with a back button and a version label. onCreate calls the
 * ScreenUtils status-bar helpers before and after super.onCreate and reads the status-bar height
 * once. A keyboard callback then reuses that height as the top padding on cl_root and sets the
 * bottom padding to the keyboard height, or zero when the keyboard is hidden. The back button is
 * the only click target, and it finishes the activity.
 */
package com.zennora.connect.sq.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity

import kotlinx.android.synthetic.main.activity_about.*

import app.device.monitor.ScreenUtils
import com.zennora.connect.sq.util.KeyboardListener

class AboutActivity : BaseActivity(), View.OnClickListener {

    companion object AboutLauncher {

        fun start(context: Context) {
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int? = R.layout.activity_about

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.makeStatusBarTransparent(this)
        super.onCreate(savedInstanceState)
        ScreenUtils.restoreStatusBar(this)
        // This is read once, after super.onCreate, and the callback captures it, so every padding
        // update uses the same top inset.
        val height = ScreenUtils.getStatusBarHeight(this)

        // Keep the content below the status bar and above the soft keyboard
        KeyboardListener.register(this, object : KeyboardListener.KeyboardListener {
            override fun onKeyboardChanged(isShow: Boolean, keyboardHeight: Int) {
                if (isShow.not()) {
                    cl_root.setPadding(0, height, 0, 0)
                } else {
                    cl_root.setPadding(0, height, 0, keyboardHeight)
                }
            }
        })

        iv_back.setOnClickListener(this)
        app_version.text = "2.0.0"
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> {
                finish()
            }
        }
    }

}
