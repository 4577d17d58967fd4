/*
 * Downloads components page by page, 500 at a time, enqueueing each next request from the previous
 * one's success callback. Each page is handed to callback as its own ComponentDataList; a full
 * page triggers the next request, and a short page ends the run. A page's error status or failure
 * goes to errorCallback and stops the run. On the first download the first full page comes from
 * the mock, after which the offset stays 0 and the run continues against the real server.
 */
package pl.mp.chestxray.server;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.datalists.ComponentDataList;
import pl.mp.chestxray.helpers.Logger;
import pl.mp.chestxray.helpers.SharedPrefsManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaginatedDownload implements Logger {

    /**
     * Single-method callback that receives one downloaded page.
     */
    public interface Consumer<T> {
        void accept(T x);
    }

    private static final String TAG = "PaginatedDownload";

    private static final int pageSize = 500;

    private final Consumer<ComponentDataList> callback;
    private final Callback<ComponentDataList> errorCallback;
    /**
     * Offset of the next page, growing by pageSize after each full page, as in 0, 500, 1000.
     */
    private int currentOffset;
    /**
     * Edited-after value used for every page of the run; a null value leaves the parameter out of
     * the request.
     */
    private Long timestamp;
    /**
     * Holds the items of the current page only, and is emptied after each full page is handed on.
     */
    private List<ComponentData> accumulator;
    private final Context ctx;

    /**
     * errorCallback gets the error status or failure of a page, and no further page is requested.
     */
    public PaginatedDownload(Context ctx, Consumer<ComponentDataList> callback, Callback<ComponentDataList> errorCallback) {
        accumulator = new ArrayList<>();
        this.ctx = ctx;
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    public void downloadComponents() {
        // The service is fetched for every page, so a page requested after mocks are switched off
        // uses the rebuilt, real service.
        RestService service = RestServiceBuilder.getService(ctx);
        SharedPrefsManager manager = new SharedPrefsManager(ctx);
        // Read at offset 0 only, so every page of a run asks for the same edits, although the
        // callback saves a newer timestamp after each page.
        if (currentOffset == 0) {
            timestamp = manager.getTimestamp(ComponentData.class);
        }
        Call<ComponentDataList> call = service.getComponents(pageSize, currentOffset, timestamp);
        log("Downloading components at " + timestamp);
        call.enqueue(new Callback<ComponentDataList>() {
            @Override
            public void onResponse(Call<ComponentDataList> call, Response<ComponentDataList> response) {
                if (response.isSuccessful()) {
                    ComponentDataList result = response.body();
                    Log.d(TAG, String.format("Component query: received %d items.", result.getItems().size()));
                    accumulator.addAll(result.getItems());
                    if (result.isFull()) {
                        Log.d(TAG, "Component query: part of items downloaded.");
                        // The first full page comes from the mock, so the offset stays 0 and mocks
                        // are switched off; the next request then fetches real data from the
                        // start, using the timestamp this page saves.
                        if (RestServiceBuilder.isFirstServerDownload()) {
                            currentOffset = 0;
                            RestServiceBuilder.setFirstServerDownload();
                        } else {
                            currentOffset += pageSize;
                        }
                        // Delivered before the list is cleared and before the next request, so the
                        // consumer saves the page and its timestamp first.
                        callback.accept(new ComponentDataList(accumulator, accumulator.size()));
                        accumulator.clear();
                        // This only enqueues the next request, whose callback runs later, so the
                        // stack does not grow.
                        downloadComponents();
                    } else {
                        Log.d(TAG, String.format("Component query: all items downloaded (%d items).", accumulator.size()));
                        // A short page, including an empty one, ends the run, and the consumer
                        // treats it as the last page.
                        callback.accept(new ComponentDataList(accumulator, accumulator.size()));
                    }
                } else {
                    // Errors and failures go to errorCallback. The callback is not called again, so
                    // the consumer gets no further pages.
                    Log.d(TAG, "Component query not successful." + response.errorBody());
                    errorCallback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<ComponentDataList> call, Throwable t) {
                Log.d(TAG, "Component query not successful. onFailure()" + t);
                errorCallback.onFailure(call, t);
            }
        });
    }
}
