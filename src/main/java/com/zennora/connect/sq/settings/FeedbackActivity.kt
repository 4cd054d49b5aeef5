/*
 * Collects a feedback message and an optional contact from two text fields and sends them through
 * Analytics.reportFeedback. onCreate pads cl_root for the status bar and keyboard, attaches
 * textWatcher to et_input so tv_limit shows a running character count, and logs the screen with
 * AdEventTracker.showInTurn. onDestroy detaches the watcher. A tap on btn_feedback records the
 * click and rejects an empty message with a toast. Otherwise it sends the report and swaps the
 * form for the status view.
 */
package com.zennora.connect.sq.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity

import kotlinx.android.synthetic.main.activity_feedback.*

import app.device.monitor.ScreenUtils
import app.umeng.Analytics
import app.ad.report.AdEventTracker
import com.zennora.connect.sq.util.KeyboardListener

class FeedbackActivity : BaseActivity(), View.OnClickListener {

    companion object FeedbackLauncher {

        fun start(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int? = R.layout.activity_feedback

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

        et_input.addTextChangedListener(textWatcher)
        iv_back.setOnClickListener(this)
        btn_feedback.setOnClickListener(this)

        AdEventTracker.showInTurn()
    }

    /**
     * The watcher is created with the activity instance, so it exists when onCreate attaches it,
     * and onDestroy removes this same object.
     */
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Shows the current length against 200, so 37 typed characters display 37/200.
            tv_limit.text = "${s.length}/200"
        }
    }

    override fun onDestroy() {
        et_input.removeTextChangedListener(textWatcher)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> {
                finish()
            }
            btn_feedback -> {
                // The tap is tracked before the check, so rejected empty submissions are counted
                // too.
                AdEventTracker.clickReferButton()
                val message = et_input.text.toString()
                val phone = et_phone.text.toString()
                if (message.isEmpty()) {
                    Toast.makeText(this@FeedbackActivity, R.string.input_feedback_content, Toast.LENGTH_LONG).show()
                    return@onClick
                }

                // Phone and message are sent as one string, so phone 123 and message hi give
                // contact:123 and then detail:hi on the next line; an empty phone still sends an
                // empty contact field.
                Analytics.reportFeedback(this@FeedbackActivity, "contact:$phone\ndetail:$message")

                // The form is hidden only after a report is sent, which is why the empty-message
                // branch returns before this point.
                cl_feedback.visibility = View.GONE
                cl_status.visibility = View.VISIBLE
            }
        }

    }

}
