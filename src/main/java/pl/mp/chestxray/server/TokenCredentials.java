/*
 * Fixed login fields that Gson serializes as the body of the auth request.
 */
package pl.mp.chestxray.server;

class TokenCredentials {
    private String username = "mobile";
    private String password = "PASSWORD_PLACEHOLDER";
}
