/*
 * Resolves a Context to an Activity, looking through at most one ContextWrapper to its base
 * context.
 */
package app.device.monitor

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun Context.asActivity(): Activity? {
    return (this as? Activity ?: (this as? ContextWrapper)?.baseContext as? Activity)
}

fun Context.isActivity(): Boolean{
    return this is Activity || ((this as? ContextWrapper)?.baseContext is Activity)

}
