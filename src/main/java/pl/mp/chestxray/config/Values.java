/*
 * Builds server URLs by appending a folder to the server_root_url string resource, so that
 * resource must end with a slash for the paths to join.
 */
package pl.mp.chestxray.config;

import android.content.Context;

import pl.mp.chestxray.R;

public class Values {

    private Values() {
    }

    public static final String tokenUsername = "mobile";
    public static final String tokenPassword = "YOUR_TOKEN_PASSWORD";

    public static String imageUrl(Context ctx) {
        return ctx.getString(R.string.server_root_url) + "images/";
    }

    public static String audioUrl(Context ctx) {
        return ctx.getString(R.string.server_root_url) + "audios/";
    }

}
