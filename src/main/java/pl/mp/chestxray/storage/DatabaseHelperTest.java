package pl.mp.chestxray.storage;

import android.content.Context;

/**
 * Disposable test database helper.
 *
 */
public class DatabaseHelperTest extends DatabaseHelperWithTables {
    /**
     * Instantiates the helper.
     *
     * @param context checked Context
     */
    public DatabaseHelperTest(Context context) {
        // Uses its own file, so test data never reaches database.db.
        super(context, "database_test.db");
    }
}
