/*
 * Shows the agreement page from AppConstants.agreementUrl in a WebView and reports that it was
 * shown. start passes a source string as the "source" extra, and onCreate reads it back for
 * AdEventTracker.showInAgree. Before that, onCreate calls super.onCreate between the ScreenUtils
 * status-bar calls. It then pads cl_root by the status-bar height on top and by the keyboard
 * height at the bottom while the keyboard is open, and sets up the WebView and the back button.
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

import kotlinx.android.synthetic.main.activity_agreement.*

import app.device.monitor.ScreenUtils
import app.ui.dialog.Constant as AppConstants
import app.ad.report.AdEventTracker
import com.zennora.connect.sq.util.KeyboardListener

class AgreementActivity : BaseActivity(), View.OnClickListener {

    companion object AgreementLauncher {

        /**
         * The source string travels in the "source" extra and is later handed to
         * AdEventTracker.showInAgree.
         */
        fun start(context: Context, source: String) {
            val intent = Intent(context, AgreementActivity::class.java)
            intent.putExtra("source", source)
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int? = R.layout.activity_agreement

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // A plain WebViewClient keeps page navigation inside this WebView instead of passing links
        // to another app.
        web_view.webViewClient = WebViewClient()
        web_view.isVerticalScrollBarEnabled = false
        web_view.isHorizontalScrollBarEnabled = false
        web_view.loadUrl(AppConstants.agreementUrl)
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

        // A launch without the extra, such as an Intent that did not come from start, is reported
        // with source "1".
        val source = intent.getStringExtra("source") ?: "1"
        AdEventTracker.showInAgree(source)
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> {
                finish()
            }
        }
    }

}
