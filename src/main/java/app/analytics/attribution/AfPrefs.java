/*
 * Gives access to the "af_use_info" preferences file, where AfUserManager keeps the attribution
 * result; the getters return the default when a key is absent.
 */
package app.analytics.attribution;

import android.content.Context;
import android.content.SharedPreferences;

public class AfPrefs {
    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * MODE_MULTI_PROCESS makes getSharedPreferences check the file on disk again, so values
     * written by another process can be seen.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("af_use_info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }
}
