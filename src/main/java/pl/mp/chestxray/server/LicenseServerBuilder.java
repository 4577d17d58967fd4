/*
 * Builds and caches one Retrofit LicenseServer with a Gson converter and 60-second read and
 * connect timeouts.
 */
package pl.mp.chestxray.server;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pl.mp.chestxray.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LicenseServerBuilder {

    private static final String TAG = "LicenseServerBuilder";

    private static LicenseServer service;

    public static LicenseServer getService(Context ctx) {
        return getService(ctx.getString(R.string.license_server_root_url));
    }

    /**
     * The base URL counts only on the first call; later calls return the cached service whatever
     * URL they pass.
     */
    public static LicenseServer getService(String baseUrl) {
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(LicenseServer.class);
        }
        return service;
    }

    /**
     * Unlike the REST client, this client has no token authenticator and no mock interceptor.
     */
    private static OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
