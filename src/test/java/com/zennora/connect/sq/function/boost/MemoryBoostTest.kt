/*
 * Runs the memory boost screen twice over a shadowed 4 GiB device. The first run must show the
 * analysing percentage, the boosting message and a positive released amount in MB or GB. A second
 * run straight after must report "已是最优状态" with no unit. Texts are polled with waitUntil because
 * they change over time.
 */
package com.zennora.connect.sq.function.boost

import android.app.Application
import android.widget.TextView
import android.app.ActivityManager
import android.content.Context
import com.zennora.connect.sq.function.tools.startApp
import org.robolectric.Shadows.shadowOf
import com.zennora.connect.sq.R
import com.zennora.connect.sq.function.tools.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Analysing n%, boost, "released X MB"; again within a minute "已是最优状态". */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MemoryBoostTest {

    /**
     * Returns "" for a missing view, so polling can start before the layout exists.
     */
    private fun text(activity: MemoryBoostActivity, id: Int) =
        activity.findViewById<TextView?>(id)?.text?.toString() ?: ""

    @Test
    fun boostsThenReportsAlreadyOptimal() {
        val app = startApp()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 4 shl 30 is 4,294,967,296 bytes.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30 })
        val first = Robolectric.buildActivity(MemoryBoostActivity::class.java).setup()
        val activity = first.get()
        waitUntil { text(activity, R.id.tv_message).startsWith("正在分析内存占用情况（") }
        assertTrue(text(activity, R.id.tv_message).endsWith("%）"))
        waitUntil { text(activity, R.id.tv_message).startsWith("加速中") }
        waitUntil { text(activity, R.id.tv_desc) == "已释放" }
        assertTrue(text(activity, R.id.tv_unit) in listOf("MB", "GB"))
        assertTrue(text(activity, R.id.tv_num).toDouble() > 0)
        // Destroying the first screen ends that run before the second one starts.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(MemoryBoostActivity::class.java).setup().get()
        waitUntil { text(again, R.id.tv_num) == "已是最优状态" }
        assertEquals("", text(again, R.id.tv_unit))
    }
}
