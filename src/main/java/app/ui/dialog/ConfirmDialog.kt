/*
 * Confirmation dialog built on BaseDialog. Title, message and each of the three buttons become
 * visible only when their text is non-null; otherwise they keep their layout default. A positive
 * or negative tap logs a quit-popup click, with code "2" or "1", and then calls clickListener with
 * the matching DialogInterface button constant. The neutral button goes to neutralListener, and
 * each show logs a quit-popup display.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.StringRes
import activity.lifecycle.BaseDialog
import app.ad.report.AdEventTracker
import com.zennora.connect.sq.R
import com.zennora.connect.sq.common.CommonTextView

class ConfirmDialog(
    activity: android.app.Activity,
    private val title: String? = null,
    private val message: String? = null,
    private val positiveText: String? = null,
    private val negativeText: String? = null,
    val clickListener: DialogInterface.OnClickListener? = null,
    private val neutralText: String? = null,
    val neutralListener: DialogInterface.OnClickListener? = null
) :
    BaseDialog(activity, 2131821281) {
    init {
        // The content view is set in init, before onCreate, so the findViewById lookups there find
        // the inflated views.
        setContentView(2131492921)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These branches only make views visible and never hide them, so for a null text the view
        // keeps whatever visibility the layout gives it.
        if (title != null) {
            findViewById<CommonTextView>(R.id.tv_title).run {
                visibility = View.VISIBLE
                text = title
            }
        }
        if (message != null) {
            findViewById<CommonTextView>(R.id.tv_message).run {
                visibility = View.VISIBLE
                text = message
            }
        }
        if (positiveText != null) {
            findViewById<Button>(R.id.btn_positive).run {
                visibility = View.VISIBLE
                text = positiveText
            }
        }
        if (negativeText != null) {
            findViewById<Button>(R.id.btn_negative).run {
                visibility = View.VISIBLE
                text = negativeText
            }
        }
        if (neutralText != null) {
            findViewById<Button>(android.R.id.button3).run {
                visibility = View.VISIBLE
                text = neutralText
                // Uses the lambda overload with the default one-second debounce; with a null
                // neutralListener the tap does nothing.
                setPreventDoubleClickListener { neutralListener?.onClick(this@ConfirmDialog, DialogInterface.BUTTON_NEUTRAL) }
            }
        }
        // One listener serves both buttons. when matches the clicked view against fresh lookups by
        // id. The tracking call runs before the callback, so a click is logged even when
        // clickListener is null.
        val onButtonClick = View.OnClickListener { v ->
            when (v) {
                findViewById<Button>(R.id.btn_negative) -> {
                    AdEventTracker.clickQuitPopup("1")
                    clickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
                }
                findViewById<Button>(R.id.btn_positive) -> {
                    AdEventTracker.clickQuitPopup("2")
                    clickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
                }
            }
        }
        // Each call creates its own DebouncedClickListener, so the one-second window applies to
        // each button separately rather than across both.
        findViewById<Button>(R.id.btn_negative).setPreventDoubleClickListener(onButtonClick)
        findViewById<Button>(R.id.btn_positive).setPreventDoubleClickListener(onButtonClick)
        // Set in onCreate, which runs during the first show before the show callback fires, so
        // this replaces any OnShowListener a caller set earlier.
        setOnShowListener(OnShowTracker)
    }

    companion object

    /**
     * Holds no state, so the one instance serves every ConfirmDialog.
     */
    object OnShowTracker : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            AdEventTracker.showQuitPopup()
        }
    }

    /**
     * Collects texts and a click listener, then creates a ConfirmDialog; it has no setter for the
     * title or the neutral button, so those stay null.
     */
    class Builder(private val activity: android.app.Activity) {
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var title: String? = null
        private var message: String? = null
        private var cancelable: Boolean = false
        private var clickListener: DialogInterface.OnClickListener? = null

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setClickListener(onClickListener: DialogInterface.OnClickListener): Builder {
            this.clickListener = onClickListener
            return this
        }

        fun setNegativeButton(@StringRes negativeButton: Int): Builder {
            // The string is resolved immediately from the activity, so the builder stores text,
            // not the resource id.
            this.negativeText = activity.getString(negativeButton)
            return this
        }

        fun setPositiveButton(@StringRes positiveButton: Int): Builder {
            this.positiveText = activity.getString(positiveButton)
            return this
        }

        /**
         * The neutral text and listener are left out, so the constructor defaults them to null.
         */
        fun build(): ConfirmDialog {
            val dialog =
                ConfirmDialog(
                    activity,
                    title,
                    message,
                    positiveText,
                    negativeText,
                    clickListener
                )
            dialog.setCancelable(!cancelable)
            dialog.setCanceledOnTouchOutside(!cancelable)
            return dialog
        }
    }

}
