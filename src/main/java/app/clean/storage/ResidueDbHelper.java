/*
 * Opens residue.db at version 1 through BaseDbHelper and creates two tables on first open. One
 * holds app names keyed by package and language code, the other holds paths keyed by path id and
 * package. The values sit in the BLOB columns, and IF NOT EXISTS keeps a repeated creation
 * harmless.
 */
package app.clean.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The residue database. Its rows arrive encrypted; this helper only holds the two tables.
 */
public class ResidueDbHelper extends BaseDbHelper {
    public static final String DB_NAME = "residue.db";

    public ResidueDbHelper(Context context) {
        super(context, DB_NAME, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS residue_lang_table (pkg_name TEXT, lang_code TEXT, app_name BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS residue_path_table (path_id TEXT, pkg_name TEXT, path BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
