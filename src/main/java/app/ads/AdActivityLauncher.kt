/*
 * Runs an action that needs an Activity by way of a proxy activity. launch stores the action in
 * one shared slot and starts the proxy. launchPendingAction then runs the action once with the
 * given Activity and clears the slot, so a second launch before that point replaces the earlier
 * action.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import ad.config.ActivityLauncher
import com.logic.tools.ui.AdsProxyActivity

object AdActivityLauncher {
    private var onStartActivity: ((Activity) -> Unit)? = null

    @JvmStatic
    fun launchPendingAction(activity: Activity) {
        onStartActivity?.invoke(activity)
        onStartActivity = null
    }

    @JvmStatic
    fun launch(context: Context, onStartActivity: (Activity) -> Unit) {
        AdActivityLauncher.onStartActivity = onStartActivity
        startProxyActivity(context)
    }

    private fun startProxyActivity(context: Context) {
        val proxyIntent = Intent(context, AdsProxyActivity::class.java)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (context !is Activity) {
            proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        ActivityLauncher.start(context, proxyIntent)
    }
}
