/*
 * Drives the junk-clean screen end to end. A user app labelled 小游戏 gets a 2000-byte file in its
 * external cache, and a 3000-byte APK is placed in Download. The activity is then built, and the
 * test waits for the clean button to appear. It checks the summary and the rows, clicks clean, and
 * expects both files gone and the app's row at zero. rowTexts lays the list out itself, since
 * nothing draws it in the test.
 */
package com.zennora.connect.sq.function.junk

import android.app.Application
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AppHolder
import com.zennora.connect.sq.R
import com.zennora.connect.sq.function.tools.installUserApp
import com.zennora.connect.sq.function.tools.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Junk clean finds the placed cache file and APK, shows their sizes and removes them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JunkCleanTest {

    private fun rowTexts(list: RecyclerView): List<String> {
        // A RecyclerView creates row views only after a measure and layout pass. Exactly 1080 wide
        // and up to 4000 high leaves room for every row here, so childCount covers the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.tv_name).text.toString() + " " + row.findViewById<TextView>(R.id.tv_status).text
        }
    }

    @Test
    fun findsPlacedJunkShowsSizesAndCleansIt() {
        val app = RuntimeEnvironment.getApplication()
        AppHolder.application = app
        installUserApp(app, "com.example.game", "小游戏")
        val root = Environment.getExternalStorageDirectory()
        // 2000 bytes under the app's Android/data cache path, which the scan is expected to credit
        // to the row labelled 小游戏.
        val cache = File(root, "Android/data/com.example.game/cache/img.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2000)) }
        val apk = File(root, "Download/old.apk").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3000)) }

        val activity = Robolectric.buildActivity(JunkMainActivity::class.java).setup().get()
        val clean = activity.findViewById<View>(R.id.view_bg_button_clean)
        // The scan runs in the background, so the test polls until the clean button is visible
        // before reading any figures.
        waitUntil { clean.visibility == View.VISIBLE }

        // 2000 + 3000 = 5000 bytes is expected to read "5.0" with unit "KB"; with 1024 bytes per
        // KB the figure would be 4.9.
        assertEquals("5.0", activity.findViewById<TextView>(R.id.tv_junk_num).text.toString())
        assertEquals("KB", activity.findViewById<TextView>(R.id.tv_junk_num_unit).text.toString())
        val rows = rowTexts(activity.findViewById(R.id.rv_list))
        assertTrue(rows.toString(), rows.contains("无效安装包 3.0 KB"))
        assertTrue(rows.toString(), rows.contains("小游戏 2.0 KB"))

        clean.performClick()
        val result = activity.findViewById<TextView>(R.id.tv_scan_result)
        // Cleaning finishes off the main thread, so the test waits for the cleaned text before
        // checking the files.
        waitUntil { result.text == activity.getString(R.string.junk_cleaned) }
        assertFalse(cache.exists())
        assertFalse(apk.exists())
        assertTrue(rowTexts(activity.findViewById(R.id.rv_list)).contains("小游戏 0.0 B"))
    }
}
