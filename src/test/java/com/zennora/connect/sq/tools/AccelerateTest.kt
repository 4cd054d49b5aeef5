/*
 * Drives the acceleration screen through its three animated stages on Robolectric's paused main
 * looper. It then checks the final speed and percent text, and that two shortcut rows open the
 * speed test and security scan screens. setUp must run first: ToolsTestEnv.init prepares ads and
 * points the speed test at unreachable URLs, and connect reports a WPA2 Wi-Fi network named Home.
 */
package com.zennora.connect.sq.tools

import android.app.Application
import android.view.View
import android.widget.TextView
import com.zennora.connect.sq.R
import com.zennora.connect.sq.accelerate.AccelerateActivity
import com.zennora.connect.sq.netspeed.NetSpeedActivity
import com.zennora.connect.sq.safe.SafeCheckActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccelerateTest {

    @Before
    fun setUp() {
        ToolsTestEnv.init()
        ToolsTestEnv.connect("Home", "[WPA2-PSK-CCMP][ESS]")
    }

    @Test
    fun threeStagesEndInSpeedAndPercentThenShortcutsOpen() {
        val activity = Robolectric.buildActivity(AccelerateActivity::class.java).setup().get()
        val rows = listOf(R.id.item_0, R.id.item_1, R.id.item_2).map { activity.findViewById<View>(it) }
        val looper = shadowOf(activity.mainLooper)
        // Each stage gets 2 s of looper time. Row 0 must be fully opaque 100 ms in, row 1 by 2.1 s
        // and row 2 by 4.1 s, and the loop ends at 6 s.
        for (row in rows) {
            looper.idleFor(Duration.ofMillis(100))
            assertEquals(1f, row.alpha)
            looper.idleFor(Duration.ofMillis(1900))
        }
        // The extra 2 s lets the last stage finish so an interstitial may show, which has to be
        // closed before the result text is read.
        looper.idleFor(Duration.ofSeconds(2))
        ToolsTestEnv.closeAd()
        looper.idleFor(Duration.ofSeconds(1))
        val speed = activity.findViewById<TextView>(R.id.tv_sub_title).text.toString()
        // Accepts a whole number or up to two decimals, e.g. "12 MB/s" or "3.75 MB/s"; the text
        // itself serves as the failure message.
        assertTrue(speed, speed.matches(Regex("\\d+(\\.\\d{1,2})? MB/s")))
        assertTrue(activity.findViewById<TextView>(R.id.tv_percent).text.matches(Regex("\\d{2}%")))

        activity.findViewById<View>(R.id.ll_connect_speed_test).performClick()
        assertEquals(NetSpeedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // A fresh activity is built because the first one has already started another screen; 7 s
        // covers the same 6 s of stages plus time for the ad.
        val again = Robolectric.buildActivity(AccelerateActivity::class.java).setup().get()
        shadowOf(again.mainLooper).idleFor(Duration.ofSeconds(7))
        ToolsTestEnv.closeAd()
        again.findViewById<View>(R.id.ll_connect_security_scan).performClick()
        // The security scan is read from nextStartedActivityForResult, so it must be started for a
        // result, unlike the speed test above.
        assertEquals(SafeCheckActivity::class.java.name,
            shadowOf(again).nextStartedActivityForResult.intent.component?.className)
    }
}
