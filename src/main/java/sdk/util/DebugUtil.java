/*
 * Turns on full logging when a flag file named eesdag exists in an ees folder on external storage,
 * and creates that folder if it is absent. The file check runs once and its result is cached in
 * flagExists.
 */
package sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DebugUtil {

    public static Boolean flagExists;

    public static File getFlagFile() {
        File baseDir = Environment.getExternalStorageDirectory();
        File flagFolder = new File(baseDir, "ees");
        if (!flagFolder.exists()) {
            flagFolder.mkdir();
        }
        return new File(flagFolder, "eesdag");
    }

    public static void enableIfFlagged(Context context) {
        // If the exists check throws, flagExists stays null and unboxing it in hasFlag throws.
        // This catch then leaves the level unchanged, and the next call checks again.
        try {
            if (hasFlag(context)) {
                // Level 0 lets both debug and error messages through Logger.
                Logger.setLevel(0);
            }
        } catch (Exception e) {
        }
    }

    public static void checkFlagFile(Context context) {
        try {
            flagExists = getFlagFile().exists();
        } catch (Exception e) {
        }
    }

    public static boolean hasFlag(Context context) {
        if (flagExists == null) {
            checkFlagFile(context);
        }
        return flagExists;
    }

}
