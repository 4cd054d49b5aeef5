/*
 * Declares activity lifecycle and result callbacks with empty default bodies, so implementers
 * override only the events they need. ListenerList is itself an implementation that forwards each
 * callback, with its arguments unchanged, to every registered listener in the order they were
 * added.
 */
package activity.lifecycle

import android.content.Intent

interface ActivityLifecycle {
    fun onCreate() {}
    fun onDestroy() {}
    fun onPause() {}
    fun onResume() {}
    fun onStart() {}
    fun onStop() {}
    fun onFinish() {}
    
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
    
    class ListenerList : ActivityLifecycle {
        /**
         * Duplicates are kept, so a listener added twice receives each event twice.
         */
        val listeners = mutableListOf<ActivityLifecycle>()
        
        fun addListener(life: ActivityLifecycle) {
            listeners.add(life)
        }
        fun clearListeners() = listeners.clear()
        
        /**
         * forEach iterates the live list, so listeners should not add or clear listeners while an
         * event is being dispatched.
         */
        override fun onCreate() = listeners.forEach { it.onCreate() }
        override fun onDestroy() = listeners.forEach { it.onDestroy() }
        override fun onPause() = listeners.forEach { it.onPause() }
        override fun onResume() = listeners.forEach { it.onResume() }
        override fun onStart() = listeners.forEach { it.onStart() }
        override fun onStop() = listeners.forEach { it.onStop() }
        override fun onFinish() = listeners.forEach { it.onFinish() }
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = listeners.forEach { it.onActivityResult(requestCode, resultCode, data) }
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) = listeners.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }
}
