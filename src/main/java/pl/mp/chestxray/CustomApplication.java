/*
 * Application subclass whose startup runs only the framework's default initialisation.
 */
package pl.mp.chestxray;

import android.app.Application;

public class CustomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
