/*
 * Builds and caches the single RestService and its OkHttp client, adding a token authenticator
 * and, if the database was empty at init, a mock interceptor. init sets the first-download flag,
 * and getService(Context) records the application context the interceptor reads.
 * setFirstServerDownload clears the flag and the cached service, so the next getService builds a
 * client without mocks.
 */
package pl.mp.chestxray.server;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pl.mp.chestxray.R;
import pl.mp.chestxray.storage.Queries;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestServiceBuilder {

    public static final String TAG = "RestServiceBuilder";

    /**
     * Application context for MockInterceptor, set by getService(Context), so that overload must
     * be called before a mocked client is built.
     */
    private static Context ctx;

    private static RestService service;

    /**
     * Replaced whenever a new client is built; getService hands it the new service so it can
     * request tokens.
     */
    private static TokenAuthenticator authenticator;

    private static boolean isMocked;

    private static boolean isFirstServerDownload;

    public static boolean isMocked() {
        return isMocked;
    }

    public static boolean isFirstServerDownload() {
        return isFirstServerDownload;
    }

    public static void setFirstServerDownload(){
        isFirstServerDownload = false;
        refreshServiceAfterMocks();
    }

    public static void refreshServiceAfterMocks() {
        Log.d(TAG, "Disabling mocks");
        isMocked = false;
        service = null;
    }

    public static RestService getService(Context ctx) {
        RestServiceBuilder.ctx = ctx.getApplicationContext();
        return getService(ctx.getString(R.string.server_root_url));
    }

    /**
     * The base URL applies only when a new service is built.
     */
    public static RestService getService(String baseUrl) {
        Log.d(TAG, "Getting service with mock: " + isMocked);
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(RestService.class);
            // getClient, called during the build above, has just replaced authenticator, so the
            // new service goes to this client's authenticator.
            authenticator.setClient(service);
        }
        return service;
    }

    private static OkHttpClient getClient() {
        authenticator = new TokenAuthenticator();
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .authenticator(authenticator);
        if (isFirstServerDownload) {
            // Mock responses are served only while the first download is pending.
            httpBuilder.addInterceptor(new MockInterceptor(ctx));
            isMocked = true;
        }
        return httpBuilder.build();
    }

    /**
     * Call before the first getService: mocks are used only if the database is empty at this
     * point.
     */
    public static void init() {
        isFirstServerDownload = Queries.isDBEmpty();
    }
}
