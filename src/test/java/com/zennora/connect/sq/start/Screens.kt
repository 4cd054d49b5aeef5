/*
 * Turns a screen into a text list and a PNG for the start command, and drives the main looper for
 * all the start tests. texts walks the visible views depth-first. show draws the activity, with a
 * dialog centred over a dimmed copy, into a bitmap. idle, idleFor and idleUntil run posted work,
 * the last one also waiting in real time.
 */
package com.zennora.connect.sq.start

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** What a screen shows: its visible texts in order, and a PNG of it under target/screens/. */
object Screens {
    /**
     * Relative to the working directory of the test run.
     */
    private val dir = File("target/screens")

    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // A hidden view hides its whole subtree, so the walk stops here.
            if (v.visibility != View.VISIBLE) return
            if (v is WebView) {
                val page = shadowOf(v).lastLoadDataWithBaseURL
                // A web view is reported by its HTML, with tags turned into spaces and whitespace
                // collapsed, or by its last URL if no data was loaded. For example,
                // "<h3>今日资讯</h3><p>本地资讯页面</p>" becomes [网页 今日资讯 本地资讯页面].
                out += "[网页 " + (page?.data?.replace(Regex("<[^>]*>"), " ")?.replace(Regex("\\s+"), " ")?.trim() ?: shadowOf(v).lastLoadedUrl) + "]"
            }
            if (v is TextView) {
                // An empty text falls back to the hint, so an empty input field still shows its
                // prompt.
                val text = v.text?.toString()?.trim().orEmpty().ifEmpty { v.hint?.toString()?.trim().orEmpty() }
                if (text.isNotEmpty()) out += text.replace('\n', ' ')
            }
            // A pager shows only its current page, the one nearest its scroll (a smooth scroll may
            // not have settled).
            if (v is ViewPager) {
                (0 until v.childCount).map { v.getChildAt(it) }.minByOrNull { Math.abs(it.left - v.scrollX) }?.let { walk(it) }
            } else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Prints the screen's texts and writes NAME.png; a dialog is drawn over its activity. */
    fun show(name: String, activity: Activity, dialog: Dialog? = null): List<String> {
        idle()
        val decor = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from getting a zero size when the decor has not been
        // laid out.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        var texts = texts(decor)
        if (dialog != null) {
            val dialogDecor = dialog.window!!.decorView
            // A half-opaque black wash dims the activity before the dialog's decor is drawn
            // centred on it. The texts returned are then the dialog's alone.
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            canvas.translate((decor.width - dialogDecor.width) / 2f, (decor.height - dialogDecor.height) / 2f)
            dialogDecor.draw(canvas)
            canvas.restore()
            texts = texts(dialogDecor)
        }
        dir.mkdirs()
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[$name] ${activity.javaClass.simpleName}${if (dialog != null) " + " + dialog.javaClass.simpleName else ""}: " + texts.joinToString(" | "))
        return texts
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until [done] holds, for work that finishes on other threads. */
    fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        // The deadline is real time, since the awaited work runs on other threads.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            // done is tested before each round, so a condition already true returns without
            // idling; past the deadline, check throws IllegalStateException.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }
}
