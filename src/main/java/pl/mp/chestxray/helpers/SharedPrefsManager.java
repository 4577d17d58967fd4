/*
 * Thin wrapper over one private preferences file, named "prefs", that stores longs, booleans and
 * per-class timestamps. All writes except clear use apply(); clear uses commit(), which writes
 * synchronously.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import pl.mp.chestxray.BuildConfig;

public class SharedPrefsManager {
    private SharedPreferences sharedPref;

    public SharedPrefsManager(Context ctx) {
        sharedPref = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public void putLong(String key, Long value) {
        sharedPref.edit().putLong(key, value).apply();
    }

    public Long getLong(String key) {
        // A missing long reads as 1.
        return sharedPref.getLong(key, 1l);
    }

    public Long getTimestamp(Class c) {
        // Timestamps are keyed by the fully qualified class name. A missing key falls back to the
        // timestamp of the bundled data.
        return sharedPref.getLong(c.getName(), BuildConfig.MOCK_SERVER_TIMESTAMP);
    }

    public void saveTimestamp(Class c, Long timestamp) {
        putLong(c.getName(), timestamp);
    }

    public boolean getBoolean(String key) {
        // A missing flag reads as false, so one-time tips start out unseen.
        return sharedPref.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sharedPref.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        sharedPref.edit().clear().commit();
    }
}
