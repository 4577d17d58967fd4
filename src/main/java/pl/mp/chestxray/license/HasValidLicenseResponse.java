/*
 * Reply to the server validity check; hasValidLicense grants a license only when resCode is 0.
 */
package pl.mp.chestxray.license;

public class HasValidLicenseResponse {
    private String expirationDate;
    private int resCode;

    public String getExpirationDate() {
        return expirationDate;
    }

    public int getResCode() {
        return resCode;
    }
}
