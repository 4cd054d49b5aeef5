/*
 * Shared steps for the start and screen tests: build the launcher activity, click dialog buttons,
 * answer the permission prompt, follow started activities, and find or close the placeholder ad.
 * Steps that act on the UI idle the main looper afterwards, so the next step sees their effects.
 */
package com.zennora.connect.sq.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import com.zennora.connect.sq.R
import com.zennora.connect.sq.settings.AboutActivity
import com.zennora.connect.sq.settings.AgreementActivity
import com.zennora.connect.sq.settings.CourseActivity
import com.zennora.connect.sq.settings.FeedbackActivity
import com.zennora.connect.sq.settings.PolicyActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The steps a user takes through the app, for the start command and the screen tests. */
object Journey {

    /** The Mine tab's rows and the screen each opens. */
    val mineRows: List<Pair<Int, Class<out Activity>>> = listOf(
        R.id.item_course to CourseActivity::class.java,
        R.id.item_feedback to FeedbackActivity::class.java,
        R.id.item_agreement to AgreementActivity::class.java,
        R.id.item_policy to PolicyActivity::class.java,
        R.id.item_about to AboutActivity::class.java
    )

    /**
     * Asserts that the package's launch intent names cls, then builds cls with that intent, so the
     * test starts the app as the launcher would.
     */
    fun <T : Activity> launcher(cls: Class<T>): ActivityController<T> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /**
     * Only a dialog that is still showing counts; if the latest one was dismissed, this yields
     * null.
     */
    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        Screens.idle()
    }

    /** Answers the system permission prompt of [activity]. */
    fun answerPermissions(activity: Activity, grant: Boolean) {
        // Reads the last requestPermissions call. Granting first records the permissions on the
        // application, so later permission checks pass. The result then goes back with one code
        // per requested permission.
        val request = shadowOf(activity).lastRequestedPermission
        val permissions = request.requestedPermissions
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        Screens.idle()
    }

    /** The activity [from] started last, created and shown. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): ActivityController<T> {
        // Intents the activity started itself come first; a start made through the application
        // context is used if there is none.
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The placeholder ad (labelled 广告) inside [root], if any. */
    fun findAd(root: View): ViewGroup? {
        if (root is ViewGroup) {
            // Depth-first search that returns the first group, the root included, whose content
            // description is "广告". Plain views are skipped.
            if (root.contentDescription == "广告") return root
            for (i in 0 until root.childCount) findAd(root.getChildAt(i))?.let { return it }
        }
        return null
    }

    /** Skips or closes the placeholder ad inside [root]. */
    fun closeAd(root: View) {
        // Clicks child 1 of the ad group as its skip or close control. The !! makes the step throw
        // if no ad is present.
        findAd(root)!!.getChildAt(1).performClick()
        Screens.idle()
    }
}
