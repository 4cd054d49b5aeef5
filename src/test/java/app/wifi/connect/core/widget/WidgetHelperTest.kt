/*
 * Checks that WidgetHelper offers and adds the launcher widget only when the launcher supports
 * pinning, using Robolectric's AppWidgetManager shadow.
 */
package app.wifi.connect.core.widget

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetHelperTest {
    @Test
    fun addsTheWidgetWhereTheLauncherPinsWidgets() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = AppWidgetManager.getInstance(activity)
        // When pinning is unsupported, canAddWidget must report false.
        shadowOf(manager).setRequestPinAppWidgetSupported(false)
        assertFalse(WidgetHelper.canAddWidget(activity))

        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        assertTrue(WidgetHelper.canAddWidget(activity))
        WidgetHelper.addWidget(activity)
        // After addWidget, exactly one widget id exists for the LauncherWidgetProvider component.
        assertEquals(1, manager.getAppWidgetIds(ComponentName(activity, "com.zennora.connect.sq.widget.LauncherWidgetProvider")).size)
    }
}
