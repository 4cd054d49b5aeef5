/*
 * Checks JunkScanner.scan on a private directory tree used as the storage root. One file of each
 * kind is written, and the test asserts which category each size lands in. It then checks that
 * cleaning a category removes only that category's files.
 */
package com.zennora.connect.sq.function.junk

import android.app.Application
import app.junk.scan.JunkScanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** What the junk scan counts, and that cleaning deletes only that. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JunkScannerTest {

    private fun file(root: File, path: String, size: Int) =
        File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    @Test
    fun scanSortsJunkByCategoryAndCleanKeepsOtherFiles() {
        val context = RuntimeEnvironment.getApplication()
        // Under the app's own files directory, so the scan sees only the files this test writes.
        val root = File(context.filesDir, "storage").apply { mkdirs() }
        val photo = file(root, "DCIM/photo.jpg", 50)
        file(root, "TTCache/creative.mp4", 300)
        file(root, "Download/a.log", 20)
        file(root, "DCIM/.thumbnails/t1", 30)
        val broken = file(root, "Download/broken.apk", 400)
        file(root, "Android/data/com.example.app/cache/c.bin", 70)
        val residue = file(root, "old_app/data.db", 9)

        // Only old_app/data.db (9 bytes) ends up as residual, so gone_app, which has no folder on
        // disk, adds nothing.
        val result = JunkScanner.scan(context, root, listOf("com.example.app"), listOf("old_app", "gone_app"))

        // 300 is the TTCache video alone. The 70-byte cache under Android/data is reported per
        // package in result.apps, not in cache.
        assertEquals(300L, result.ads.size)
        assertEquals(50L, result.cache.size)
        assertEquals(400L, result.packages.size)
        assertEquals(9L, result.residual.size)
        assertEquals(70L, result.apps["com.example.app"]!!.size)
        assertTrue(JunkScanner.isUselessApk(context, broken))

        // clean() returns the bytes it removed: 400 for the broken APK, then 9 for the residue
        // file.
        assertEquals(400L, result.packages.clean())
        assertFalse(broken.exists())
        assertEquals(9L, result.residual.clean())
        assertFalse(residue.exists())
        // Files outside the cleaned categories stay, such as the photo and the app's cache folder.
        assertTrue(photo.exists())
        assertTrue(File(root, "Android/data/com.example.app/cache").isDirectory)
    }
}
