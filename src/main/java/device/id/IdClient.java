/*
 * Keeps the application context and reads Settings.Secure.ANDROID_ID on every getId call without
 * caching it. Each create call makes a new client.
 */
package device.id;

import android.content.Context;
import android.provider.Settings;

/**
 * Blocking query of the device's id; here the Android id, or null when there is none.
 */
public class IdClient {
    private final Context context;

    private IdClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static IdClient create(Context context) {
        return new IdClient(context);
    }

    public String getId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
