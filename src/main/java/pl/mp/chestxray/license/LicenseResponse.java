/*
 * Server result code of a registration reply; it is also built locally to show the revoked
 * message.
 */
package pl.mp.chestxray.license;

public class LicenseResponse {

    public LicenseResponse(int resCode) {
        this.resCode = resCode;
    }

    private int resCode;

    public int getResCode() {
        return resCode;
    }
}
