/*
 * Tests the power-saving screen and its parts. The screen lists installed user apps with
 * checkboxes, refuses to start with nothing chosen, and counts progress while closing apps. The
 * adapter must rebind each row from its own item, and the view model must leave apps already
 * closed off the next list. startApp registers the application and sets up the support library
 * before any screen is built. idle moves the main looper's clock forward by a fixed span, so
 * delayed posts run without waiting in real time.
 */
package com.zennora.connect.sq.function.power_saving

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.junk.scan.data.AppInfo
import app.junk.scan.ui.AppSelectAdapter
import com.zennora.connect.sq.R
import com.zennora.connect.sq.function.power_saving.view.PowerSavingActivity
import com.zennora.connect.sq.function.tools.installUserApp
import com.zennora.connect.sq.function.tools.startApp
import com.zennora.connect.sq.function.tools.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PowerSavingTest {

    private val app = startApp()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** User apps listed with checkboxes; none chosen asks for a choice; two count 0/2..2/2. */
    @Test
    fun closesTheChosenUserApps() {
        installUserApp(app, "com.example.music", "音乐")
        installUserApp(app, "com.example.video", "视频")
        val activity = Robolectric.buildActivity(PowerSavingActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.running_app_list)
        // The list loads in the background. After it arrives, three seconds of looper time let
        // delayed main-thread steps run before the rows are read.
        waitUntil { list.adapter?.itemCount == 2 }
        idle(3000)
        // Measure and layout create the row views, so childCount reflects both apps.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(setOf("音乐", "视频"), rows.map { it.findViewById<TextView>(R.id.app_name).text.toString() }.toSet())
        val boxes = rows.map { it.findViewById<CheckBox>(R.id.checkbox) }

        // With every box cleared, the button shows a toast asking for a choice.
        boxes.forEach { it.isChecked = false }
        activity.findViewById<View>(R.id.power_saving_btn).performClick()
        assertEquals("请选择需要关闭的应用", ShadowToast.getTextOfLatestToast())

        boxes.forEach { it.isChecked = true }
        val counts = LinkedHashSet<String>()
        // The count text lives in a fragment that appears after the click. This callback hooks its
        // text view as soon as the fragment's view exists and records each value. The
        // LinkedHashSet keeps each count once, in the order first seen.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                v.findViewById<TextView?>(R.id.tv_app_count)?.doAfterTextChanged { counts.add(it.toString()) }
            }
        }, false)
        activity.findViewById<View>(R.id.power_saving_btn).performClick()
        // Six seconds of looper time let the timed closing sequence run to its end, so every count
        // from 0/2 to 2/2 gets recorded.
        idle(6000)
        assertTrue(counts.toString(), counts.containsAll(listOf("正在关闭应用 0/2", "正在关闭应用 1/2", "正在关闭应用 2/2")))
        assertEquals(app.getString(R.string.power_saving_result_txt1), activity.findViewById<TextView>(R.id.result_tips).text.toString())
    }

    @Test
    fun recycledRowShowsItsOwnChoice() {
        // Two items with opposite choices. Binding one holder to position 1 and then 0 shows
        // whether a reused row takes the state of the item it now shows.
        val apps = arrayListOf(AppInfo("音乐", "com.example.music", isChecked = true), AppInfo("视频", "com.example.video", isChecked = false))
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val adapter = AppSelectAdapter(activity, apps)
        val row = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(row, 1)
        assertEquals(false, row.app_check_box.isChecked)
        adapter.onBindViewHolder(row, 0)
        assertEquals(true, row.app_check_box.isChecked)
        // Rebinding must not write a row's earlier state into the model, so the list still holds
        // true then false.
        assertEquals(listOf(true, false), apps.map { it.isChecked })
    }

    @Test
    fun closedAppsStayOffTheNextList() {
        installUserApp(app, "com.example.mail", "邮件")
        installUserApp(app, "com.example.map", "地图")
        val model = PowerSavingViewModel()
        // The mail app is passed as checked, that is, chosen and closed. It must be missing from
        // the list loadApps builds next.
        model.updateApps(listOf(AppInfo("邮件", "com.example.mail", isChecked = true), AppInfo("地图", "com.example.map", isChecked = false)))
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        model.loadApps(activity)
        waitUntil { model.getAppList().value != null }
        assertEquals(listOf("com.example.map"), model.getAppList().value!!.map { it.packageName })
        // The remaining map app counts as selected (1) after the reload, though it was unchecked
        // in the earlier list.
        assertEquals(1, model.getSelectedCount(model.getAppList().value!!))
    }
}
