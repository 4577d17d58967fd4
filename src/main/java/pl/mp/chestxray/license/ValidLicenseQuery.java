/*
 * Request body for hasValidLicense: the same fixed licsid as LicenseQuery, plus this device's
 * number.
 */
package pl.mp.chestxray.license;

public class ValidLicenseQuery {
    private final String licsid;
    private final String hwno;

    public ValidLicenseQuery(String hwno) {
        this.licsid = "45";
        this.hwno = hwno;
    }
}
