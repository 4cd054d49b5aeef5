/*
 * Builds its value with create on the first get and returns that same value afterward. The null
 * check is repeated inside a lock shared by every LazySingleton instance.
 */
package sdk.monitor;

public abstract class LazySingleton<T> {

    public T value;

    public final T get() {
        if (value == null) {
            synchronized (LazySingleton.class) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }

    public abstract T create();

}
