/*
 * Concrete MainThreadLiveData that makes postValue and setValue public; calling them directly
 * leaves storedValue unchanged, and only dispatchValue updates it.
 */
package activity.lifecycle

class PublicLiveData<T> : MainThreadLiveData<T>() {

    public override fun postValue(value: T) {
        super.postValue(value)
    }

    public override fun setValue(value: T) {
        super.setValue(value)
    }

    override fun dispatchValue(value: T) {
        super.dispatchValue(value)
    }
}
