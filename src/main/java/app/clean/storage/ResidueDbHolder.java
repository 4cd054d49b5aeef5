/*
 * Holds a database helper and a lock object; the constructor ignores its context, so a subclass
 * must assign dbHelper itself.
 */
package app.clean.storage;

import android.content.Context;

public class ResidueDbHolder {
    public BaseDbHelper dbHelper;
    public Object lock = new Object();

    public ResidueDbHolder(Context context) {
    }
}
