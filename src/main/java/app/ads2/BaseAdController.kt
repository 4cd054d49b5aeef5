/*
 * Holds the two listeners each ad controller here reports to: a load callback that receives the
 * controller or an error code and message, and an event listener for show, click and close. reset
 * drops both, and subclasses extend it with their SDK cleanup.
 */
package app.ads2

abstract class BaseAdController<
        T : BaseAdController.LoadCallback<*>,
        K : BaseAdController.EventListener
        > {
    private var loadListener: T? = null
    private var eventListener: K? = null

    open fun reset() {
        loadListener = null
        eventListener = null
    }

    fun getEventListener() = eventListener

    fun getLoadListener() = loadListener

    fun setEventListener(listener: K) {
        this.eventListener = listener
    }

    fun setLoadListener(listener: T) {
        this.loadListener = listener
    }

    interface LoadCallback<V> {
        fun onLoaded(
            controller: V
        )

        fun onError(
            code: Int, msg: String
        )
    }

    interface EventListener {
        fun onAdShow()
        fun onAdClick()
        fun onAdClose()
    }
}
