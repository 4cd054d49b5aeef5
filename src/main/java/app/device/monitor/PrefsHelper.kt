/*
 * Wraps one SharedPreferences file named main_sp, opened with MODE_MULTI_PROCESS, behind a lazily
 * created singleton. getInstance goes through the instance getter, which creates the helper on
 * first use with double-checked locking. The preferences file is opened on first access. Each put
 * method writes through apply, and each get returns the stored value or the given default.
 */
package app.device.monitor

import android.content.Context
import android.content.SharedPreferences
import app.core.AppHolder

class PrefsHelper private constructor() {

    companion object {
        private var instance: PrefsHelper? = null
            /**
             * The JVM name lazyInstance keeps this getter from clashing with the getInstance
             * function's signature. The assignment inside goes through the default setter into the
             * backing field.
             */
            @JvmName("lazyInstance") get() {
                if (field == null) {
                    synchronized(PrefsHelper::class.java) {
                        if (field == null) {
                            instance = PrefsHelper()
                        }
                    }
                }
                return field!!
            }

        fun getInstance(): PrefsHelper {
            return instance!!
        }
    }

    private var prefs: SharedPreferences? = null

    /**
     * Opens the file on the first read or write and reuses the same object after that.
     */
    private val preferences: SharedPreferences
        get() {
            if (prefs == null) {
                prefs = AppHolder.application.getSharedPreferences("main_sp", Context.MODE_MULTI_PROCESS)
            }
            return prefs!!
        }

    fun putInt(key: String?, value: Int) {
        // apply updates the in-memory values at once and writes to disk asynchronously. The put
        // methods below work the same way.
        preferences.edit().putInt(key, value).apply()
    }

    fun getInt(key: String?, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun putBoolean(key: String?, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun putString(key: String?, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String?, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    fun getLong(key: String?, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    fun putLong(key: String?, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }


}
