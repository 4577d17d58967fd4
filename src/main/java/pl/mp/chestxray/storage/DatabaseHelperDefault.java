package pl.mp.chestxray.storage;

import android.content.Context;

/**
 * Default database helper.
 *
 */
public class DatabaseHelperDefault extends DatabaseHelperWithTables {
    /**
     * Instantiates the helper.
     *
     * @param context checked Context
     */
    public DatabaseHelperDefault(Context context) {
        // File name of the default database.
        super(context, "database.db");
    }
}
