/*
 * Gives Java and Kotlin callers one static call that starts an activity from any Context, passing
 * the intent unchanged.
 */
package ad.config

import android.content.Context
import android.content.Intent

object ActivityLauncher {
    /**
     * Starts the activity as given; callers add FLAG_ACTIVITY_NEW_TASK where the context needs it.
     */
    @JvmStatic
    fun start(context: Context, intent: Intent) {
        context.startActivity(intent)
    }
}
