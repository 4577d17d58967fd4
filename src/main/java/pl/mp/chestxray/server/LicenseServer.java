/*
 * Declares the license service's two POST calls; Retrofit builds the implementation, and the Gson
 * converter set by LicenseServerBuilder serializes each query body as JSON.
 */
package pl.mp.chestxray.server;

import pl.mp.chestxray.license.HasValidLicenseResponse;
import pl.mp.chestxray.license.LicenseQuery;
import pl.mp.chestxray.license.LicenseResponse;
import pl.mp.chestxray.license.ValidLicenseQuery;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LicenseServer {

    @POST("lic/info")
    Call<HasValidLicenseResponse> checkValidLicense(@Body ValidLicenseQuery credentials);

    @POST("lic/activate")
    Call<LicenseResponse> registerCode(@Body LicenseQuery licenseQuery);
}
