/*
 * Request body for register: this device's number and the entered code, next to fixed protocol
 * values that are the same on every request.
 */
package pl.mp.chestxray.license;

public class LicenseQuery {
    private final String protVer;
    private final String reqId;
    private final String name;
    private final String licsid;
    private final String hwno;
    private final String cdkey;

    public LicenseQuery(String hwno, String cdkey) {
        protVer = "3";
        reqId = "1";
        name = "Chest X-Ray Interpretation";
        licsid = "45";
        this.hwno = hwno;
        this.cdkey = cdkey;
    }
}
