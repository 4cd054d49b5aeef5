package app.core

import android.app.Application
import android.content.Context

object AppHolder {
    /**
     * Set by SupportLib.init; reading it earlier throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var application: Application

    /**
     * The application context, set together with application. Java reads it as a static field.
     */
    lateinit var context: Context

    val app: Application
        get() = application
}
