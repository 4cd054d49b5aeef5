/*
 * Base for helpers: lazily reads SupportLib.params and holds an init flag, exposed read-only.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

abstract class BaseHelper {
    val supportParams by lazy { SupportLib.params }
    val liveState = MutableLiveData<Boolean>()
    val readonlyState: LiveData<Boolean> = liveState
}
