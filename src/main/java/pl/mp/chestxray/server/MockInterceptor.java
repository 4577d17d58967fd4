/*
 * Answers every request locally with a 200 JSON response instead of sending it on, choosing the
 * body from the request path. RestServiceBuilder adds it only while the first download is pending,
 * so that download is served from raw resources.
 */
package pl.mp.chestxray.server;

import android.content.Context;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import pl.mp.chestxray.R;
import pl.mp.chestxray.helpers.FileUtils;

class MockInterceptor implements Interceptor {

    private final Context ctx;

    public MockInterceptor(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String body = getContent(chain.request().url().url().getPath(), chain.request().body());
        // prepare the mock response
        Response mockedResponse = new Response.Builder()
                .code(200)
                .message(body)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), body.getBytes()))
                .addHeader("content-type", "application/json")
                .build();

        return mockedResponse;
    }

    private String getContent(String url, RequestBody requestBody) throws IOException {
        // Later tests override earlier ones: a path containing both "component" and "item" gets
        // the items body, and a path matching none of the words gets the empty body.
        int resourceId = url.contains("abbreviation") ? R.raw.abbreviations_mock_body : R.raw.empty_mock_body;
        if (url.contains("component")) {
            resourceId = R.raw.components_mock_body;
        }
        if (url.contains("item")) {
            resourceId = R.raw.items_mock_body;
        }
        if (url.contains("activate")) {
            // Activation bodies longer than 100 bytes get resCode -2 and others get 0; this branch
            // relies on the request having a body.
            int errorCode = requestBody.contentLength() > 100 ? -2 : 0;
            return String.format(Locale.ENGLISH, "{\"resCode\": %d}", errorCode);
        }
        return getBody(ctx, resourceId);
    }

    private static String getBody(Context ctx, int resourceId) {
        return FileUtils.readRawFile(ctx, resourceId);
    }
}
