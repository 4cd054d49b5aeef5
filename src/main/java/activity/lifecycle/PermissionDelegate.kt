/*
 * Runs Android runtime permission requests for a host activity and reports the outcome through a
 * PermissionCallback. requestPermissions resets the per-permission state map, marks each requested
 * permission as pending, fires a showPerWin event for each one not yet held, and hands the whole
 * array to the system. onRequestPermissionsResult fires matching clickPerWin events, classifies
 * each answer, and then does one of two things: it reports grants and denials directly, or it
 * shows a dialog that leads to the app's settings page. When the settings page returns,
 * onActivityResult rechecks every key and reports. All reports go through a CallbackProxy, which
 * drops empty arrays and detaches the callback after onFinished.
 */
package activity.lifecycle

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ad.report.AdEventTracker
import app.core.AppHolder
import app.device.monitor.LogUtils
import app.device.monitor.PrefsHelper
import app.ui.dialog.ConfirmDialog
import com.zennora.connect.sq.R
import util.AppNameUtil

/**
 * requestCode and settingsRequestCode are the only way the two overrides recognise their own
 * results, and results carrying any other code are ignored. baseCallback is attached again at the
 * start of every requestPermissions call.
 */
class PermissionDelegate(
    private val activity: AppCompatActivity,
    private val baseCallback: PermissionCallback,
    private val requestCode: Int = REQUEST_CODE,
    private val settingsRequestCode: Int = SETTINGS_REQUEST_CODE
) : ActivityLifecycle {

    /**
     * These defaults apply when the constructor is given no codes. Because results are matched by
     * code alone, another request in the same activity that uses the same value would be handled
     * here.
     */
    companion object {
        const val REQUEST_CODE = 1000
        const val SETTINGS_REQUEST_CODE = 1001
        private const val TAG = "permission_delegate"
    }

    // 所有申请的权限状态
    // -1不同意且不再提醒、0未同意、1已同意
    private val permissionStates = mutableMapOf<String, Int>()

    /**
     * One proxy instance is reused for every request, so the callback it holds is whichever one
     * setCallback attached most recently.
     */
    private val callbackProxy = CallbackProxy()

    /**
     * Each flag is set when a request goes out for a permission that is not held, and cleared when
     * a later result finds it granted. requestPermissions never resets the flags to false, so a
     * flag stays true across requests until a grant is seen.
     */
    private var storagePending = false
    private var phoneStatePending = false
    private var locationPending = false
    private var cameraPending = false

    /**
     * Every method has an empty default body, so an implementer overrides only what it needs. The
     * delegate calls them in the order onGranted, then onDenied, then onFinished.
     */
    interface PermissionCallback {

        /**
         * 权限处理流程结束
         */
        fun onFinished() {}

        /**
         * 获取到的权限
         */
        fun onGranted(permissions: Array<String>) {}

        /**
         * 未获得到的权限
         */
        fun onDenied(permissions: Array<String>) {}

    }

    /**
     * Forwards to a nullable callback and suppresses empty arrays. For example, if every
     * permission is denied, onGranted never reaches the real callback.
     */
    private class CallbackProxy : PermissionCallback {

        private var callback: PermissionCallback? = null

        fun setCallback(callback: PermissionCallback) {
            this.callback = callback
        }

        fun clearCallback() {
            this.callback = null
        }

        /**
         * The callback is cleared after forwarding. Any onGranted or onDenied call made after this
         * reaches nothing until requestPermissions attaches a callback again.
         */
        override fun onFinished() {
            callback?.onFinished()
            clearCallback()
        }

        override fun onGranted(permissions: Array<String>) {
            if (permissions.isNotEmpty()) {
                callback?.onGranted(permissions)
                LogUtils.debug(TAG, "同意的权限不为0，回调")
            } else {
                LogUtils.debug(TAG, "同意的权限为0，不回调")
            }
        }

        override fun onDenied(permissions: Array<String>) {
            if (permissions.isNotEmpty()) {
                callback?.onDenied(permissions)
                LogUtils.debug(TAG, "不同意的权限不为0，回调")
            } else {
                LogUtils.debug(TAG, "不同意的权限为0，不回调")
            }
        }

    }

    /**
     * The map is cleared first so keys from an earlier request do not show up in this request's
     * results. Every requested key starts at 0 and is updated only when a result arrives.
     */
    fun requestPermissions(permissions: Array<String>) {
        LogUtils.debug(TAG, "请求权限：${permissions.joinToString()}")
        // This has to come before any result can arrive, because the previous onFinished left the
        // proxy with no callback.
        callbackProxy.setCallback(baseCallback)
        permissionStates.clear()
        for (permission in permissions) {
            permissionStates[permission] = 0
            // A request for either storage permission checks both of them. If either one is
            // denied, the shared storage flag is set.
            if (permission == Manifest.permission.READ_EXTERNAL_STORAGE || permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(
                        activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    storagePending = true
                    AdEventTracker.showPerWin("2")
                }
            } else if (permission == Manifest.permission.READ_PHONE_STATE) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    phoneStatePending = true
                    AdEventTracker.showPerWin("1")
                }
            } else if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    locationPending = true
                    AdEventTracker.showPerWin("3")
                }
            } else if (permission == Manifest.permission.CAMERA) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    cameraPending = true
                    AdEventTracker.showPerWin("4")
                }
            }
        }
        // The full array is sent, including permissions that are already held. The answer comes
        // back in onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * Only storage and camera produce labels, and read and write collapse into a single entry. For
     * example, READ, WRITE and CAMERA become the set {WRITE, CAMERA}, which joins to "<storage
     * label>, <camera label>" in insertion order. If only location is denied, the result is an
     * empty string.
     */
    private fun joinPermissionLabels(permissions: Iterable<String>): String {
        // 读写存储权限合并为一项，只拼接存储和相机权限的名称
        val processed = mutableSetOf<String>()
        permissions.forEach { perm ->
            when (perm) {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                    processed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                Manifest.permission.CAMERA -> processed.add(Manifest.permission.CAMERA)
            }
        }
        return processed.joinToString(", ") { perm ->
            when (perm) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> activity.getString(R.string.permission_storage)
                Manifest.permission.CAMERA -> activity.getString(R.string.permission_camera)
                else -> ""
            }
        }
    }

    /**
     * This is reached only when at least one key holds -1. The message is built from the app name
     * and the labels of the -1 keys. The positive button defers every callback until the settings
     * page returns, while the negative button reports at once.
     */
    private fun showRationaleDialog() {
        val appName = AppNameUtil.getAppName()
        val denied = permissionStates.filterValues { it == -1 }
        val joined = joinPermissionLabels(denied.keys)
        val message = activity.getString(R.string.go_to_setting_tip, appName, joined)
        ConfirmDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton(R.string.not_now)
            .setPositiveButton(R.string.go_to_settings)
            .setClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The package URI opens the system details screen for this app, where its
                    // permissions can be changed.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", AppHolder.application.packageName, null)
                    }
                    // If the settings screen cannot be started, the exception is only printed, so
                    // no callback fires and onFinished is not called for this request.
                    try {
                        activity.startActivityForResult(intent, settingsRequestCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    LogUtils.debug(
                        TAG,
                        "拒绝部分权限，都有选择“禁止访问”，但直接关闭询问弹窗，直接返回结果"
                    )
                    // Here the disagreed set collects both 0 and -1 keys, so permanently denied
                    // permissions are reported as denied together with ordinary denials.
                    val agreed = permissionStates.filterValues { it == 1 }.keys
                    val disagreed = permissionStates.filterValues { it != 1 }.keys
                    LogUtils.debug(TAG, "部分权限不同意：${disagreed.joinToString(",")}")
                    callbackProxy.onGranted(agreed.toTypedArray())
                    callbackProxy.onDenied(disagreed.toTypedArray())
                    callbackProxy.onFinished()
                }
                // The dialog is dismissed whichever button was pressed.
                dialog.dismiss()
            }.build().show()
    }

    /**
     * This acts only on settingsRequestCode and rebuilds every state from the permissions actually
     * held. States become 1 or 0, and -1 never survives this pass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == settingsRequestCode) {
            LogUtils.debug(TAG, "从系统设置页返回，判断用户是否给了全部权限")
            // Only the values of existing keys are replaced, so the key set does not change while
            // it is being iterated.
            for (permission in permissionStates.keys) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        permission
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    LogUtils.debug(TAG, "权限（${permission}）：同意权限")
                    permissionStates[permission] = 1
                } else {
                    LogUtils.debug(TAG, "权限（${permission}）：权限不同意")
                    permissionStates[permission] = 0
                }
            }
            // If the map is empty, this stays true. The empty onGranted call is then dropped by
            // the proxy, and only onFinished reaches the callback.
            var obtainAllPermissions = true
            for (value in permissionStates.values) {
                if (value != 1) {
                    obtainAllPermissions = false
                    break
                }
            }
            if (obtainAllPermissions) {
                LogUtils.debug(TAG, "全部权限同意")
                callbackProxy.onGranted(permissionStates.keys.toTypedArray())
                callbackProxy.onFinished()
            } else {
                val agreed = permissionStates.filterValues { it == 1 }.keys
                val disagreed = permissionStates.filterValues { it != 1 }.keys
                LogUtils.debug(TAG, "部分权限不同意：${disagreed.joinToString(",")}")
                callbackProxy.onGranted(agreed.toTypedArray())
                callbackProxy.onDenied(disagreed.toTypedArray())
                callbackProxy.onFinished()
            }
        }
    }

    /**
     * The handler runs in three passes. First it fires clickPerWin for pending permissions that
     * are now held. Then it classifies each answer into 1, 0 or -1. Finally it either reports the
     * result or shows the settings dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            permissions.forEach { perm ->
                if (perm == Manifest.permission.READ_EXTERNAL_STORAGE || perm == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(
                            activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_DENIED
                    ) {
                        if (storagePending) {
                            storagePending = false
                            AdEventTracker.clickPerWin("2")
                        }
                    }
                } else if (perm == Manifest.permission.READ_PHONE_STATE) {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.READ_PHONE_STATE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (phoneStatePending) {
                            phoneStatePending = false
                            AdEventTracker.clickPerWin("1")
                        }
                    }
                } else if (perm == Manifest.permission.ACCESS_FINE_LOCATION) {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (locationPending) {
                            locationPending = false
                            AdEventTracker.clickPerWin("3")
                        }
                    }
                } else if (perm == Manifest.permission.CAMERA) {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (cameraPending) {
                            cameraPending = false
                            AdEventTracker.clickPerWin("4")
                        }
                    }
                }
            }

            LogUtils.debug(TAG, "同意权限：${permissions.filterIndexed { index, _ -> grantResults[index] == PackageManager.PERMISSION_GRANTED }.joinToString()}")

            // A grant becomes 1. A denial for which shouldShowRequestPermissionRationale returns
            // true becomes 0, because the system will still ask again. A denial for which it
            // returns false goes to the stored counter below.
            for (i in permissions.indices) {
                val permission = permissions[i]
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.debug(TAG, "权限（${permission}）：同意权限")
                    permissionStates[permission] = 1
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permission
                    )
                ) {
                    LogUtils.debug(TAG, "权限（${permission}）：普通拒绝")
                    permissionStates[permission] = 0
                } else {
                    // The counter under this key is read before it is incremented, so perFirst is
                    // the count of earlier permanent denials. The first one (count 0) is treated
                    // as an ordinary denial (0); any later one marks the permission -1 and leads
                    // to the settings dialog.
                    val key = "p_r_f_${permission}"
                    val perFirst = PrefsHelper.getInstance().getInt(key, 0)
                    PrefsHelper.getInstance().putInt(key, perFirst + 1)
                    if (perFirst == 0) {
                        LogUtils.debug(
                            TAG,
                            "权限（${permission}）：永久拒绝权限，且是第一次，当成普通拒绝"
                        )
                        permissionStates[permission] = 0
                    } else {
                        LogUtils.debug(TAG, "权限（${permission}）：永久拒绝权限，但不是第一次")
                        permissionStates[permission] = -1
                    }
                }
            }
            // This checks grantResults, not permissionStates. An empty grantResults means the
            // request was interrupted, so every requested key is reported as denied.
            var obtainAllPermissions = grantResults.isNotEmpty()
            for (value in grantResults) {
                if (value != PackageManager.PERMISSION_GRANTED) {
                    obtainAllPermissions = false
                    break
                }
            }
            if (obtainAllPermissions) {
                LogUtils.debug(TAG, "全部权限同意")
                // Every requested key is reported as granted here, taken from permissionStates
                // rather than from the permissions array the system returned.
                callbackProxy.onGranted(permissionStates.keys.toTypedArray())
                callbackProxy.onFinished()
            } else {
                // A single -1 value is enough to send the flow to the dialog instead of reporting
                // directly.
                var hasDeniedForever = false
                for (value in permissionStates.values) {
                    if (value == -1) {
                        hasDeniedForever = true
                        break
                    }
                }
                // With no -1 values, the 0 set holds every key that is not granted. For example,
                // CAMERA=1, READ=0, WRITE=0 produces onGranted([CAMERA]), then onDenied([READ,
                // WRITE]), then onFinished.
                if (!hasDeniedForever) {
                    LogUtils.debug(
                        TAG,
                        "拒绝部分权限，都没有选择“禁止访问”，直接返回结果"
                    )
                    val agreed = permissionStates.filterValues { it == 1 }.keys
                    val denied = permissionStates.filterValues { it == 0 }.keys
                    LogUtils.debug(TAG, "部分权限不同意：${denied.joinToString()}")
                    callbackProxy.onGranted(agreed.toTypedArray())
                    callbackProxy.onDenied(denied.toTypedArray())
                    callbackProxy.onFinished()
                } else {
                    LogUtils.debug(
                        TAG,
                        "拒绝的权限，用户有选择“禁止访问”，需要弹自定义弹窗确认"
                    )
                    // No callback fires yet. The outcome is reported later, either by the dialog's
                    // negative button or by onActivityResult after the settings page returns.
                    showRationaleDialog()
                }
            }
        }
    }
}
