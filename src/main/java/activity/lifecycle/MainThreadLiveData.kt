/*
 * LiveData whose dispatchValue records the latest value in storedValue at once. It then sets the
 * value directly on the main thread, or posts it from any other thread.
 */
package activity.lifecycle

import android.os.Looper
import androidx.lifecycle.LiveData

/**
 * 保存最后设置的数据，主线程中直接setValue，其他线程postValue
 */
abstract class MainThreadLiveData<T> : LiveData<T>() {
    var storedValue: T? = null
        private set

    open fun dispatchValue(value: T) {
        storedValue = value
        // Comparing thread ids picks setValue, which is only allowed on the main thread; postValue
        // delivers later, so observers may briefly lag behind storedValue.
        if (Thread.currentThread().id == Looper.getMainLooper().thread.id) {
            setValue(value)
        } else {
            postValue(value)
        }
    }
}
