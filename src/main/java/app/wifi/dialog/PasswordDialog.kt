/*
 * A password prompt for joining a Wi-Fi network that titles itself with the network name, lets the
 * user toggle password visibility, and on Connect either shakes an empty field or passes the click
 * to an OnDialogClickListener. The layout is set in init, so the setters and getPassword can look
 * up views before the dialog is shown, and onCreate wires the click handlers. Every call to show
 * empties the password field, so text placed by showWifiInfo stays only if that call comes after
 * show.
 */
package app.wifi.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.dialog.OnDialogClickListener
import app.wifi.model.WifiNetwork
import activity.lifecycle.BaseDialog
import com.zennora.connect.sq.R
import com.zennora.connect.sq.common.CommonTextView

class PasswordDialog(context: Context, private val listener: OnDialogClickListener? = null) :
    BaseDialog(context) {

    /**
     * Clearing both focus flags lets the password field take focus and keyboard input; the soft
     * input mode asks for the keyboard whenever the window gains focus.
     */
    init {
        setContentView(R.layout.dialog_password_v2)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    var scanResult: WifiNetwork? = null
        set(value) {
            field = value
            val ssid = scanResult?.ssid
            // A null network and an empty ssid both fall back to the placeholder string, which
            // then fills the title's format argument.
            val wifiName = if (ssid.isNullOrEmpty()) context.getString(R.string.home_connect_wifi_no_ssid) else ssid
            val tvTitle: TextView = findViewById(R.id.tv_title)
            tvTitle.text  = context.getString(R.string.home_connect_dialog_title,wifiName)
        }

    fun getPassword(): String {
        val editText: EditText = findViewById(R.id.et_password)
        return editText.text.toString()
    }

    fun setConnectText(text:String){
        val tvConnect: CommonTextView = findViewById(R.id.tv_connect)
        tvConnect.text = text
    }

    /**
     * Replaces whatever click handler tv_connect has, including the one onCreate installs, so from
     * then on an empty password no longer shakes and the given listener gets every click; if
     * called before the dialog is first created, onCreate later overwrites it.
     */
    fun setConnectListener(listener: OnDialogClickListener){
        val tvConnect: CommonTextView = findViewById(R.id.tv_connect)
        tvConnect.setOnClickListener {
            listener.onDialogClick(it)
        }
    }


    fun setConnectLabel(text: String) {
        val tvConnect: CommonTextView = findViewById(R.id.tv_connect)
        tvConnect.text = text
    }

    fun showWifiInfo(ssid: String, psw: String) {
        val wifiName = if (ssid.isEmpty()) context.getString(R.string.home_connect_wifi_no_ssid) else ssid
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text  = context.getString(R.string.home_connect_dialog_title,wifiName)
        val editText: EditText = findViewById(R.id.et_password)
        editText.setText(psw)
    }

    /**
     * Each call loads a fresh animation; its listener shows the error background while the shake
     * runs, restores the normal one at the end and then detaches itself.
     */
    private fun shakePassword() {
        val passwordField: EditText = findViewById(R.id.et_password)
        val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_shake)
        shakeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                passwordField.setBackgroundResource(R.drawable.password_dialog_error_bg)
            }

            override fun onAnimationEnd(animation: Animation) {
                passwordField.setBackgroundResource(R.drawable.password_dialog_normal_bg)
                shakeAnimation.setAnimationListener(null)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        passwordField.startAnimation(shakeAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ivPasswordVisibility: ImageView = findViewById(R.id.iv_password_visibility)
        ivPasswordVisibility.setOnClickListener {
            val editText: EditText = findViewById(R.id.et_password)
            // The state is read from the current transformation method: visible text switches to
            // masked with the eye-off icon, and anything else, including the layout's initial
            // state, switches to visible.
            if (editText.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
                ivPasswordVisibility.setImageResource(R.drawable.ic_eye_case_off)
            } else {
                editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ivPasswordVisibility.setImageResource(R.drawable.ic_eye_case_on)
            }
            // Keeps the cursor after the last character once the method is swapped.
            editText.setSelection(editText.getText().length)
        }

        val tvCancel: CommonTextView = findViewById(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            cancel()
        }
        val tvConnect: CommonTextView = findViewById(R.id.tv_connect)
        tvConnect.setOnClickListener { v ->
            val edittext: EditText = findViewById(R.id.et_password)
            // An empty field never reaches the listener, and with a null listener a non-empty
            // Connect click does nothing.
            if (TextUtils.isEmpty(edittext.text)) {
                shakePassword()
            } else {
                listener?.onDialogClick(v)
            }
        }
    }

    override fun show() {
        super.show()
        val edittext: EditText = findViewById(R.id.et_password)
        edittext.text.clear()
    }
}
