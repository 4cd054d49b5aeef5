/*
 * A non-cancellable dialog shows a heading built from the app name and three permission rows, each
 * with a title, message and icon. It reports a press of its positive button to the listener passed
 * in. The layout is set in init, so addPermissionItem can find its rows once the dialog exists.
 * Nothing here dismisses the dialog; the listener receives it and is left to close it.
 */
package app.dialog2

import activity.lifecycle.BaseDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.dialog.setPreventDoubleClickListener
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.common.CommonTextView
import util.AppNameUtil

class PermissionDialog(activity: BaseActivity, private val clickListener: DialogInterface.OnClickListener) :
        BaseDialog(activity, 2131821281) {

    init {
        setCancelable(false)//设置窗口外或是Back是否可以取消
        setCanceledOnTouchOutside(false)
        setContentView(2131492941)
    }


    /**
     * index picks a child of ll_permissions and must be below its child count, because getChildAt
     * returns null otherwise and the next line then throws. The lookups below run inside that row,
     * so they set the row's tv_title and not the dialog heading that shares the id.
     */
    fun addPermissionItem(index: Int, title: String, message: String, resId: Int) {
        val viewItem = findViewById<LinearLayout>(R.id.ll_permissions).getChildAt(index)
        viewItem.visibility = View.VISIBLE
        viewItem.findViewById<TextView>(R.id.tv_title).text = title
        viewItem.findViewById<TextView>(R.id.tv_message).text = message
        viewItem.findViewById<ImageView>(R.id.iv_icon).setImageResource(resId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tvTitle = findViewById<CommonTextView>(R.id.tv_title)

        tvTitle.text =  "${AppNameUtil.getAppName()}" + "需要以下权限来提供查找附近WiFi等服务或功能"

        addPermissionItem(0,"储存权限","保存生成的二维码图片", 2131558454)
        addPermissionItem(1,"位置权限","查找范围内可连接网络", 2131558452)
        addPermissionItem(2,"手机权限","功能崩溃、异常发生时进行必要统计(非必需)", 2131558453)

        // The dialog itself is passed on as the DialogInterface, together with BUTTON_POSITIVE.
        findViewById<Button>(R.id.btn_positive).setPreventDoubleClickListener {
            clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
    }

}
