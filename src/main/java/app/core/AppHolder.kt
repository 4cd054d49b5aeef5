package app.core

import android.app.Application

object AppHolder {
    /**
     * Set by SupportLib.init; reading it earlier throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var application: Application
}
