/*
 * Turns the residue records of EncryptedResidueStore into a list of paths. Records whose package
 * is still installed are dropped, as are records without a path. An exception or a null result
 * from the store gives an empty list.
 */
package com.zennora.connect.sq.function.junk

import android.content.Context
import android.content.pm.PackageManager
import app.clean.storage.EncryptedResidueStore

/**
 * Residue of removed apps, as the residue store names it.
 */
object ResidualPaths {

    /** Paths (below shared storage) whose app is no longer installed. */
    fun load(context: Context): List<String> {
        val beans = try {
            EncryptedResidueStore.getInstance(context).loadResiduePaths()
        } catch (e: Exception) {
            null
        } ?: return emptyList()
        return beans.filter { !isInstalled(context, it.packageName) }.mapNotNull { it.path }
    }

    private fun isInstalled(context: Context, pkg: String?): Boolean {
        // A record with a null or empty package name counts as not installed, so its path is kept.
        if (pkg.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
