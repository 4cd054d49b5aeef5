/*
 * Keeps one lazily built instance of a class, made through its no-argument constructor on the
 * first getInstance, and lets replaceInstance swap in a fresh one.
 */
package app.lazy

/**
 * 懒加载类
 */
class LazyInstance<T>(clazz: Class<T>) {
    private var value: T? = null
    private var factory: (() -> T)? = null
    private var instanceClass: Class<T>? = clazz


    fun getInstance(): T {
        if (value == null) {
            value = createInstance()
        }
        return value!!
    }

    /**
     * Returns the previous instance, so getInstance must have run first or the !! throws.
     */
    fun replaceInstance(): T {
        val oldInstance = value
        value = createInstance()
        return oldInstance!!

    }

    fun createInstance():T {
        val factory = factory
        if (factory != null) {
            return factory()
        }
        val instanceClass = instanceClass ?: throw Exception("必须传入lambda或者Class")
        return instanceClass.getDeclaredConstructor().newInstance()
    }


}
