/*
 * Answers an authentication challenge by fetching a new token synchronously from the auth endpoint
 * and retrying the request with a Bearer header. Returning null makes OkHttp give up and pass the
 * failed response on.
 */
package pl.mp.chestxray.server;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

class TokenAuthenticator implements Authenticator {
    private static final String AUTHORIZATION = "Authorization";

    private RestService client;

    public void setClient(RestService client) {
        this.client = client;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // A refused token request itself is not retried: fetching a token for it would ask again
        // without end.
        if (response.request().url().encodedPath().endsWith("/auth")) {
            return null;
        }
        // Retrofit's body() is null when the auth call is not successful, which ends the retry
        // below.
        final Token token = client.getToken(new TokenCredentials()).execute().body();

        if (token == null) {
            return null;
        }
        String accessToken = token.getToken();
        return response.request().newBuilder()
                .header(AUTHORIZATION, "Bearer " + accessToken)
                .build();
    }
}
