/*
 * Shows the policy page from AppConstants.policyUrl in a WebView and reports the view through
 * AdEventTracker.showInSecret, together with the caller's source string. start stores that string
 * in the "source" extra. onCreate calls super.onCreate between the ScreenUtils status-bar calls,
 * pads cl_root for the status bar and the open keyboard, and sets up the WebView and the back
 * button. It then reads the extra back for the report.
 */
package com.zennora.connect.sq.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient

import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity

import kotlinx.android.synthetic.main.activity_policy.*

import app.device.monitor.ScreenUtils
import app.ui.dialog.Constant as AppConstants
import app.ad.report.AdEventTracker
import com.zennora.connect.sq.util.KeyboardListener

class PolicyActivity : BaseActivity(), View.OnClickListener {

    companion object PolicyLauncher {

        fun start(context: Context, source: String) {
            val intent = Intent(context, PolicyActivity::class.java)
            intent.putExtra("source", source)
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int? = R.layout.activity_policy

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        val webSettings = web_view.settings
        // JavaScript and DOM storage are turned on for the loaded page, and the lint warning about
        // JavaScript is suppressed on this method.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // Setting a WebViewClient makes links on the page open inside this WebView rather than in
        // another app.
        web_view.webViewClient = WebViewClient()
        web_view.isVerticalScrollBarEnabled = false
        web_view.isHorizontalScrollBarEnabled = false
        web_view.loadUrl(AppConstants.policyUrl)
    }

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
                    cl_root.setPadding(0, height, 0, keyboardHeight)
                }
            }
        })

        setupWebView()
        iv_back.setOnClickListener(this)

        // Launches without the extra, such as an Intent that did not come from start, report
        // source "1".
        val source = intent.getStringExtra("source") ?: "1"
        AdEventTracker.showInSecret(source)
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> {
                finish()
            }
        }
    }

}
