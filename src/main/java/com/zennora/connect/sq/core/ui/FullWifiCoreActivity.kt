/*
 * An activity that exists only to host the update dialog over other apps.
 */
package com.zennora.connect.sq.core.ui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import update.ui.UpdateDownloader

/**
 * A full-screen host over other apps for the update dialog; dialogs check for it, and closing the
 * dialog closes it.
 */
class FullWifiCoreActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no update dialog is shown, the activity finishes at once, so no empty screen
        // remains.
        if (!UpdateDownloader.getInstance().checkAndShowUpdate(this, false)) {
            finish()
        }
    }
}
