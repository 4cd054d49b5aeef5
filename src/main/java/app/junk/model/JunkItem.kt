/*
 * Base for one junk category row. Every item starts with size zero and is scanning and selected;
 * finishScanning stores the found size and clears the scanning flag. Only this class can change
 * these fields.
 */
package app.junk.model

import android.graphics.Bitmap

abstract class JunkItem(
    val index: Int,
    val name: String,
    val icon: Bitmap,
) {
    var junkSize = 0L
        private set
    var isScanning = true
        private set
    var isSelected = true
        private set


    fun finishScanning(junkSize: Long) {
        this.junkSize = junkSize
        isScanning = false
    }

    override fun toString(): String {
        return "JunkItem(index=$index, name='$name', icon=$icon, junkSize=$junkSize, isScanning=$isScanning, isSelected=$isSelected)"
    }

}
