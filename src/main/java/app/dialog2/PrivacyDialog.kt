/*
 * A non-cancellable welcome dialog shows the privacy notice, two links and two buttons. The links
 * are red, bold and underlined, and open the agreement and policy screens. Button presses go to
 * the listener as BUTTON_NEGATIVE or BUTTON_POSITIVE. The layout is set in init. onCreate builds
 * each link as a SpannableString with three spans and gives both buttons one shared handler.
 * Closing the dialog is left to the listener, which receives it.
 */
package app.dialog2

import activity.lifecycle.BaseDialog
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.dialog.setPreventDoubleClickListener
import com.zennora.connect.sq.R
import com.zennora.connect.sq.common.CommonTextView
import com.zennora.connect.sq.settings.AgreementActivity
import com.zennora.connect.sq.settings.PolicyActivity
import util.AppNameUtil

class PrivacyDialog(activity: Activity, private val clickListener: DialogInterface.OnClickListener)
    : BaseDialog(activity, 2131821281) {

    init {
        setCancelable(false)//设置窗口外或是Back是否可以取消
        setCanceledOnTouchOutside(false)
        setContentView(2131492940)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val tvTitle = findViewById<CommonTextView>(R.id.tv_title)
        tvTitle.text = "欢迎使用${AppNameUtil.getAppName()}"
        val tvMsg = findViewById<CommonTextView>(R.id.tv_message)
        tvMsg.text ="您在使用我们的产品与/或服务前，请仔细阅读并透彻理解本政策，平台规则及用户隐私政策，（可在设置>隐私政策中查找并阅读）当您点击同意，即表示您已充分阅读、理解并接受本政策的所有内容，该政策将构成对您具有约束力的法律文件。\n" +
                "本政策将帮助您了解以下内容：\n" +
                "1、我们所收集的个人信息及收集个人信息的目的\n" +
                "2、第三方收集的信息及目的\n" +
                "3、如何共享、转让您的个人信息\n" +
                "4、如何保护您的信息\n" +
                "5、信息的存储。"

        val colorSpan = ForegroundColorSpan(Color.RED)
        val agreementText = SpannableString("《用户协议》")

        // Inside this object, context resolves to the dialog's context, because ClickableSpan has
        // none of its own.
        val agreementClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

                AgreementActivity.start(context,"1")
            }

            // This override does not call the default ClickableSpan drawing, which would recolour
            // the text to the link colour. It sets only the underline, so the red from colorSpan
            // stays.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }

        // All three spans cover the whole six-character string. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // them from spreading to text inserted at either edge.
        agreementText.setSpan(StyleSpan(Typeface.BOLD),0,agreementText.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreementText.setSpan(colorSpan, 0, agreementText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreementText.setSpan(agreementClickSpan, 0, agreementText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // tv_policy carries the agreement link, and a tap on it opens AgreementActivity.
        findViewById<TextView>(R.id.tv_policy).text = agreementText
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        findViewById<TextView>(R.id.tv_policy).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_policy).setHintTextColor(Color.TRANSPARENT)


        val spanString = SpannableString("《隐私政策》")

        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

                PolicyActivity.start(context,"1")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }

        // Both bracketed titles are six characters, so agreementText.length also spans all of
        // spanString.
        spanString.setSpan(StyleSpan(Typeface.BOLD),0,agreementText.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // colorSpan is the same instance already set on agreementText, so both links use one red.
        spanString.setSpan(colorSpan, 0, agreementText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(clickSpan, 0, agreementText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // tv_agreement carries the policy link, and a tap on it opens PolicyActivity.
        findViewById<TextView>(R.id.tv_agreement).text = spanString
        findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_agreement).setHintTextColor(Color.TRANSPARENT)

        // One handler serves both buttons and tells them apart by comparing the clicked view with
        // each looked-up button; a view matching neither is ignored. Here this is the dialog,
        // passed on as the DialogInterface.
        val onClickListener = View.OnClickListener {
            if (it == findViewById<Button>(R.id.btn_negative)) {
                clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
            } else if (it == findViewById<Button>(R.id.btn_positive)) {
                clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE)
            }
        }

        findViewById<Button>(R.id.btn_negative).setPreventDoubleClickListener(onClickListener)
        findViewById<Button>(R.id.btn_positive).setPreventDoubleClickListener(onClickListener)

    }

}
