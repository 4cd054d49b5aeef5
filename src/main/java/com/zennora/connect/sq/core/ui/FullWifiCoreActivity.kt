package com.zennora.connect.sq.core.ui

import android.app.Activity
import android.os.Bundle
import update.ui.UpdateDownloader

/**
 * A bare host for the update dialog shown outside the app's screens; closing the dialog closes it.
 */
class FullWifiCoreActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!UpdateDownloader.getInstance().checkAndShowUpdate(this, false)) {
            finish()
        }
    }
}
