/*
 * Holds the token string that Gson reads from the auth response.
 */
package pl.mp.chestxray.server;

public class Token {
    private String token;

    public String getToken() {
        return token;
    }
}
