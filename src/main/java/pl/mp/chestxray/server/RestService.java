/*
 * Declares the REST calls: token retrieval, plus components, abbreviations and items, each
 * filtered to edits after a timestamp. A null timestamp is dropped from the URL, because Retrofit
 * omits null query values.
 */
package pl.mp.chestxray.server;

import pl.mp.chestxray.datalists.AbbreviationDataList;
import pl.mp.chestxray.datalists.ComponentDataList;
import pl.mp.chestxray.datalists.ItemDataList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestService {

    @POST("auth")
    Call<Token> getToken(@Body TokenCredentials credentials);

    /**
     * limit and offset select one page; PaginatedDownload sends 500 and multiples of 500.
     */
    @GET("components")
    Call<ComponentDataList> getComponents(@Query("limit") int limit,
                                          @Query("offset") int offset,
                                          @Query("edited_after") Long editedAfterTimestamp);

    @GET("abbreviations")
    Call<AbbreviationDataList> getAbbreviations(@Query("edited_after") Long afterTimestamp);

    @GET("items")
    Call<ItemDataList> getItems(@Query("edited_after") Long afterTimestamp);
}
