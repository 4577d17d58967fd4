/*
 * Opens the SQLite database through OrmLite at a fixed schema version and builds its tables from
 * the classes a TableClassProvider returns. On first creation each provided class gets a table. On
 * upgrade, whatever the old and new versions, it clears shared preferences, drops every provided
 * table and recreates them through onCreate, so stored rows are discarded rather than migrated. A
 * failure on one table is printed and the loop moves to the next class. Subclasses pick the
 * database name and the provider.
 */
package pl.mp.chestxray.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import pl.mp.chestxray.helpers.SharedPrefsManager;

/**
 * Base database helper that is instantiated to be used by DatabaseManager.
 *
 */
public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Informative exception tag.
     */
    public static final String TAG = "DatabaseHelper";

    /**
     * The database version. Used to handle upgrade.
     */
    private static final int DATABASE_VERSION = 22;
    private final Context ctx;
    /**
     * Asked again on every create or drop pass, so the tables handled are whatever the provider
     * returns at that moment.
     */
    private DatabaseManager.TableClassProvider classProvider;

    /**
     * Instantiates the helper with a concrete information.
     *
     * @param ctx           checked Context
     * @param databaseName  Name of the database processed by this helper.
     * @param classProvider BaseData classes provider
     */
    public DatabaseHelper(Context ctx, String databaseName, DatabaseManager.TableClassProvider classProvider) {
        // The null cursor factory leaves SQLite's default cursors. Raising DATABASE_VERSION is
        // what makes an existing database go through onUpgrade.
        super(ctx, databaseName, null, DATABASE_VERSION);
        this.ctx = ctx;
        this.classProvider = classProvider;
    }

    /**
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(SQLiteDatabase,ConnectionSource)
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i(TAG, "onCreate");
            createOrDropTables(true);
        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * When createTables is true, each class gets a table; when it is false, each table is dropped.
     */
    private void createOrDropTables(boolean createTables) {
        for (Class tableClass : classProvider.getTableClasses()) {
            Log.i(TAG, String.format("%s of table %s", createTables ? "Create" : "Drop", tableClass.getSimpleName()));
            try {
                if (createTables) {
                    TableUtils.createTable(connectionSource, tableClass);
                } else {
                    // The true flag tells OrmLite to ignore errors, so dropping a table that does
                    // not exist does not throw.
                    TableUtils.dropTable(connectionSource, tableClass, true);
                }
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(SQLiteDatabase,ConnectionSource, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(TAG, "onUpgrade");
            // Preferences are wiped on every upgrade, together with the tables.
            new SharedPrefsManager(ctx).clear();
            createOrDropTables(false);
            // Recreation must follow the drop. Creating first would fail on the existing tables,
            // with the errors only printed, and the drop that followed would leave them missing.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#getDao(Class)
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws java.sql.SQLException {
        return super.getDao(clazz);
    }

}
