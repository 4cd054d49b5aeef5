/*
 * Checks the network speed screen against a local SpeedServer: the dial climbs from 0 to a final
 * value, a dead server shows an error with a restart button, and the dial's sweep is proportional
 * to speed. Every test relies on ToolsTestEnv.init having pointed NetSpeedHelper at closed ports.
 * Only a test that sets defaultUrl to a running SpeedServer can see a successful download.
 */
package com.zennora.connect.sq.tools

import android.app.Application
import android.view.View
import android.widget.TextView
import app.netspeed.NetSpeedHelper
import app.netspeed.SpeedState
import com.zennora.connect.sq.R
import com.zennora.connect.sq.netspeed.NetSpeedActivity
import com.zennora.connect.sq.netspeed.widget.DashboardView
import com.zennora.connect.sq.tools.ToolsTestEnv.SpeedServer
import com.zennora.connect.sq.tools.ToolsTestEnv.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetSpeedTest {

    @Before
    fun setUp() {
        ToolsTestEnv.init()
        ToolsTestEnv.connect("Home", "[WPA2-PSK-CCMP][ESS]")
    }

    @Test
    fun dialRisesToFinalSpeed() {
        // use closes the listening socket when the block ends, even after a failed assertion.
        SpeedServer().use { server ->
            NetSpeedHelper.defaultUrl = server.url
            val activity = Robolectric.buildActivity(NetSpeedActivity::class.java).setup().get()
            val dial = activity.findViewById<DashboardView>(R.id.dashboardView)
            // The first sample is taken before release, while the server still holds back every
            // byte, so it must be the starting value.
            val seen = arrayListOf(dial.creditValue)
            server.release()
            // Each looper pass records the dial value, so the list keeps the whole rise and not
            // only its end.
            assertTrue(waitUntil { seen += dial.creditValue; activity.state == SpeedState.SPEED_END })
            assertEquals(0, seen.first())
            // More than two distinct values means the dial passed through steps between 0 and the
            // end; 15360 is the value that maps to the full 240 sweep in the angle test below.
            assertTrue(seen.distinct().size > 2 && dial.creditValue in 500..15360)
            assertTrue(text(activity, R.id.broadband_left).matches(Regex("↓ \\d+\\.\\d\\dMbps")))
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_restart_speed).visibility)
        }
    }

    @Test
    fun serverDownShowsErrorAndRestartRunsAgain() {
        val activity = Robolectric.buildActivity(NetSpeedActivity::class.java).setup().get()
        // Nothing listens on the closed port from init, so the download fails at once and
        // SPEED_ERROR arrives quickly.
        assertTrue(waitUntil { activity.state == SpeedState.SPEED_ERROR })
        assertEquals(activity.getString(R.string.net_speed_error), text(activity, R.id.tv_progress))
        SpeedServer().use { server ->
            NetSpeedHelper.defaultUrl = server.url
            server.release()
            // The restart button must hide itself immediately, before the new run finishes.
            activity.findViewById<View>(R.id.tv_restart_speed).performClick()
            assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_restart_speed).visibility)
            assertTrue(waitUntil { activity.state == SpeedState.SPEED_END })
        }
    }

    @Test
    fun dialAngleFollowsEverySpeed() {
        val dial = DashboardView(RuntimeEnvironment.getApplication(), null)
        for (speed in listOf(1540, 1545, 2001)) {
            dial.setCreditValue(speed)
            // The sweep is linear. 1540 gives 240 × 1540 / 15360 = 24.0625 and 2001 gives about
            // 31.27, within 0.001.
            assertEquals(240f * speed / 15360, dial.computeSweepScale(dial.creditValue), 0.001f)
        }
    }

    private fun text(activity: NetSpeedActivity, id: Int) =
        activity.findViewById<TextView>(id).text.toString()
}
