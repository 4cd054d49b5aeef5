/*
 * Scans shared storage once into a Result of Found groups, and each group can later delete exactly
 * what it holds. scan() walks the tree from root, sorting ad cache folders, thumbnail folders,
 * temp or log files, and APKs judged useless. It then adds this app's cache entries, each listed
 * app's cache under Android/data, and every residual path that still exists. Sizes are summed as
 * items are added, and clean() reports only the bytes that actually disappeared.
 */
package app.junk.scan

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import java.io.File

/**
 * Finds junk on shared storage by category; each category keeps the files it found so that
 * cleaning deletes exactly those.
 */
object JunkScanner {

    /** Folder names that ad SDKs cache their creatives in. */
    val AD_DIRS = setOf("TTCache", "GDTDOWNLOAD", "ksadsdk", "adcache", "ad_cache")
    private val TEMP_SUFFIXES = listOf(".tmp", ".temp", ".log")
    private const val THUMBNAILS = ".thumbnails"
    private const val MAX_DEPTH = 8

    class Found {
        val files = ArrayList<File>()
        var size = 0L
            private set

        /**
         * The size is measured when the item is added, so it goes stale if the file changes before
         * cleaning.
         */
        fun add(file: File) {
            files.add(file)
            size += sizeOf(file)
        }

        /** Deletes what was found; returns the bytes freed. */
        fun clean(): Long {
            var freed = 0L
            for (file in files) {
                val before = sizeOf(file)
                file.deleteRecursively()
                // Measuring before and after means a partial delete counts only what went.
                // Example: a 100-byte folder that still holds 30 bytes after deleteRecursively
                // adds 70.
                freed += before - sizeOf(file)
            }
            // The list and size are reset even if some deletes failed, so a second clean() frees
            // nothing.
            files.clear()
            size = 0
            return freed
        }
    }

    class Result {
        val ads = Found()
        val cache = Found()
        val packages = Found()
        val residual = Found()
        /** Cache of each app, by package name. */
        val apps = LinkedHashMap<String, Found>()
    }

    fun storageRoot(): File = Environment.getExternalStorageDirectory()

    /**
     * [residualPaths] are paths below [root] that the residue store names for apps no longer
     * installed.
     */
    fun scan(context: Context, root: File, appPackages: List<String>, residualPaths: List<String>): Result {
        val result = Result()
        walk(context, root, root, 0, result)
        // The entries of the app's internal cache dir are added, not the dir itself, so cleaning
        // leaves the dir in place.
        context.cacheDir?.listFiles()?.forEach { result.cache.add(it) }
        for (pkg in appPackages) {
            val found = Found()
            // A package with no cache folder still gets an empty Found, so every listed package
            // appears in apps in list order, and a repeated package keeps only its last result.
            File(root, "Android/data/$pkg/cache").listFiles()?.forEach { found.add(it) }
            result.apps[pkg] = found
        }
        // Residual paths are resolved against root, and the ones that no longer exist are dropped.
        residualPaths.map { File(root, it) }.filter { it.exists() }.forEach { result.residual.add(it) }
        return result
    }

    private fun walk(context: Context, root: File, dir: File, depth: Int, result: Result) {
        val children = dir.listFiles() ?: return
        for (child in children) {
            val name = child.name
            if (child.isDirectory) {
                when {
                    // A matched folder is added whole and not walked, so its contents are never
                    // counted twice.
                    name in AD_DIRS -> result.ads.add(child)
                    name == THUMBNAILS -> result.cache.add(child)
                    // app data is scanned per app and for the own cache
                    dir == root && name == "Android" -> {
                        // This branch does not recurse, so nothing else under root/Android is
                        // walked.
                        File(child, "data/${context.packageName}/cache").listFiles()?.forEach { result.cache.add(it) }
                    }
                    // Recursion stops at depth 8. A folder eight levels below root still has its
                    // files checked, but its subfolders are skipped.
                    depth < MAX_DEPTH -> walk(context, root, child, depth + 1, result)
                }
            } else if (name.endsWith(".apk", true)) {
                // The .apk match ignores case, as does the temp suffix check below.
                if (isUselessApk(context, child)) result.packages.add(child)
            } else if (TEMP_SUFFIXES.any { name.endsWith(it, true) }) {
                result.cache.add(child)
            }
        }
    }

    /**
     * An APK that cannot be read, or whose app is installed at the same or a newer version.
     */
    fun isUselessApk(context: Context, apk: File): Boolean {
        val pm = context.packageManager
        val archive = try {
            pm.getPackageArchiveInfo(apk.path, 0)
        } catch (e: Exception) {
            null
        } ?: return true
        return try {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(archive.packageName, 0).versionCode >= archive.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // An APK whose package is not installed is kept. Example: installed versionCode 12
            // with archive 10 gives true, while archive 15 gives false.
            false
        }
    }

    /**
     * Recursive sum of file lengths. An unlistable folder counts as 0, and a missing file's length
     * is 0.
     */
    fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()
}
