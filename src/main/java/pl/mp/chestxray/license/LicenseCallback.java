/*
 * Reports the outcome of a purchase flow; onFailure gets null for billing errors that carry no
 * server code.
 */
package pl.mp.chestxray.license;

public interface LicenseCallback {

    void onSuccess();

    void onFailure(LicenseResponse response);
}
