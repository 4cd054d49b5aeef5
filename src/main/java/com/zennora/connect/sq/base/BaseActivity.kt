/*
 * Base activity that inflates an optional layout and relays every lifecycle callback, activity
 * result and permission result to a list of ActivityLifecycle listeners. Permission handling is
 * one such listener: askPermissions builds a PermissionDelegate on first use and registers it, and
 * GrantedPermissions gathers the granted names until the delegate reports the flow finished.
 */
package com.zennora.connect.sq.base

import activity.lifecycle.ActivityLifecycle
import activity.lifecycle.PermissionDelegate
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout from [getLayoutId] and forwards the activity callbacks to the listeners added
 * with [addLifecycleListener]. Permissions asked with [askPermissions] end in [onPermissionResult]
 * with the granted ones, then [initData].
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Listeners get each callback after the activity's own super call, except finish, which they
     * see before it runs.
     */
    private val lifecycleListeners = ActivityLifecycle.ListenerList()

    private var permissionDelegate: PermissionDelegate? = null

    open fun getLayoutId(): Int? = null

    /**
     * Called by subclasses when they are ready, and at the end of every permission flow.
     */
    protected open fun initData() {}

    protected open fun onPermissionResult(permissions: Array<String>) {}

    fun addLifecycleListener(listener: ActivityLifecycle) {
        lifecycleListeners.addListener(listener)
    }

    fun askPermissions(permissions: Array<String>) {
        // The delegate is built once and reused for later requests; registering it as a listener
        // is what routes onRequestPermissionsResult and onActivityResult back into it.
        val delegate = permissionDelegate ?: PermissionDelegate(this, GrantedPermissions {
            // Result first, then initData, so a subclass can record what was granted before its
            // data setup runs.
            onPermissionResult(it)
            initData()
        }).also {
            permissionDelegate = it
            addLifecycleListener(it)
        }
        delegate.requestPermissions(permissions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null layout id leaves content setup to the subclass.
        getLayoutId()?.let { setContentView(it) }
        lifecycleListeners.onCreate()
    }

    override fun onStart() {
        super.onStart()
        lifecycleListeners.onStart()
    }

    override fun onResume() {
        super.onResume()
        lifecycleListeners.onResume()
    }

    override fun onPause() {
        super.onPause()
        lifecycleListeners.onPause()
    }

    override fun onStop() {
        super.onStop()
        lifecycleListeners.onStop()
    }

    override fun finish() {
        lifecycleListeners.onFinish()
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleListeners.onDestroy()
        // Listeners are dropped after the destroy call, so none is kept past the activity.
        lifecycleListeners.clearListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        lifecycleListeners.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The spread copies the Array<out String> into the Array<String> the listener list takes.
        lifecycleListeners.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }
}

/** Collects the permissions granted in one flow and hands them on when it ends. */
internal class GrantedPermissions(private val onDone: (Array<String>) -> Unit) : PermissionDelegate.PermissionCallback {
    /**
     * Keeps insertion order and drops repeats within one flow: [A, B] then [B, C] yields [A, B,
     * C].
     */
    private val granted = LinkedHashSet<String>()

    override fun onGranted(permissions: Array<String>) {
        granted.addAll(permissions)
    }

    override fun onFinished() {
        // Copied and cleared before onDone, so the next flow starts empty even if onDone starts
        // another request.
        val result = granted.toTypedArray()
        granted.clear()
        onDone(result)
    }
}
