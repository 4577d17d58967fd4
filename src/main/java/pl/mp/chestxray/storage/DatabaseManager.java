package pl.mp.chestxray.storage;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import pl.mp.chestxray.data.BaseData;

/**
 * Custom Dao (Data access object) manager providing Dao instances for BaseData classes.
 *
 */
public class DatabaseManager {

    /**
     * Used for exception reporting.
     */
    public static final String TAG = "DatabaseManager";
    /**
     * There is one shared manager for the whole process. The test and default getters both
     * reconfigure this same object.
     */
    private static DatabaseManager instance;
    /**
     * DAOs are cached per class for the life of the manager. A failed lookup is not cached and is
     * retried on the next call.
     */
    private Map<Class, Dao> daoMap = new HashMap<>();
    private Context ctx;
    private DatabaseHelper helperInstance;
    private boolean isTest;

    private DatabaseManager() {
    }

    /**
     * Used to get a Dao manager which will instantiate a test database using DatabaseHelperTest. Will not connect the default database.
     *
     * @param ctx checked Context
     * @return test Dao manager
     */
    public static DatabaseManager getTestInstance(Context ctx) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        // The helper and DAOs are created lazily and then kept. Switching to test mode after the
        // first DAO request still uses the helper that was already created.
        instance.isTest = true;
        // The context is stored as passed in, unlike getInstance, which stores the application
        // context.
        instance.ctx = ctx;
        return instance;
    }

    /**
     * Used to get a Dao manager instance which will use the default database helper.
     *
     * @param ctx checked Context
     * @return Dao manager
     */
    public static DatabaseManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        instance.isTest = false;
        instance.ctx = ctx.getApplicationContext();
        return instance;
    }

    /**
     * Provides an instance of Dao manager. Does not reset the database helper and database.
     *
     * @return the Dao manager
     */
    public static DatabaseManager getCurrentInstance() {
        // Returns null until getInstance or getTestInstance has been called, so dao() and where()
        // need one of them called first.
        return instance;
    }

    /**
     * Returns Dao instance of a BaseData class.
     *
     * @param clazz used BaseData class
     * @param <T>   BaseData descendant class
     * @return a Dao instance for the class
     */
    public static <T extends BaseData> Dao<T, Integer> dao(Class<T> clazz) {
        return getCurrentInstance().getClassDao(clazz);
    }

    /**
     * Returns a new Where clause for the BaseData class.
     *
     * @param clazz used BaseData class
     * @param <T>   BaseData descendant class
     * @return new Where clause
     */
    public static <T extends BaseData> Where<T, Integer> where(Class<T> clazz) {
        return dao(clazz).queryBuilder().where();
    }

    private DatabaseHelper getHelperInstance() {
        if (helperInstance == null) {
            if (isTest) {
                // OpenHelperManager keeps the helper it hands out, so it is created only once for
                // this manager.
                helperInstance = OpenHelperManager.getHelper(ctx, DatabaseHelperTest.class);
            } else {
                helperInstance = OpenHelperManager.getHelper(ctx, DatabaseHelperDefault.class);
            }
        }

        return helperInstance;
    }

    /**
     * Provides an instance of Dao for a class.
     *
     * @param clazz class accessed by the Dao
     * @param <T>   BaseData implementation of the class
     * @return Dao instance
     */
    public <T> Dao<T, Integer> getClassDao(Class<? extends BaseData> clazz) {
        Dao existingEntry = daoMap.get(clazz);
        if (existingEntry != null) {
            return existingEntry;
        }
        try {
            Dao dao = getHelperInstance().getDao(clazz);
            daoMap.put(clazz, dao);
            return dao;
        } catch (SQLException e) {
            e.printStackTrace();
            // Callers get null rather than an exception when the DAO cannot be created.
            return null;
        }
    }

    /**
     * Selects a concrete BaseData classes provider.
     */
    interface TableClassProvider {

        /**
         * Gets a list of BaseData classes for the processed database.
         *
         * @return list of BaseData classes
         */
        Collection<Class> getTableClasses();
    }

}
