/*
 * Downloads abbreviations, items and paginated components from the REST service and stores them.
 * It then runs afterSuccess once all three streams finish, or afterFailure when a request fails.
 * run starts the three streams together, and each saved response first gets the favourite flags
 * gathered before the download. Each saved response also records a per-class edited-after
 * timestamp. waitingForCount is the shared countdown: it starts at 3, each finished stream lowers
 * it, and a failure sets it to -1 so it never reaches zero.
 */
package pl.mp.chestxray.server;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import pl.mp.chestxray.BuildConfig;
import pl.mp.chestxray.data.AbbreviationData;
import pl.mp.chestxray.data.BaseData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ImageChild;
import pl.mp.chestxray.data.ImageData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data.LinkData;
import pl.mp.chestxray.data_views.FavouritesComponent;
import pl.mp.chestxray.datalists.ComponentDataList;
import pl.mp.chestxray.datalists.DataList;
import pl.mp.chestxray.helpers.Logger;
import pl.mp.chestxray.helpers.SharedPrefsManager;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.storage.Queries;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DataRefresh implements Logger {

    public static final String TAG = "DataRefresh";

    private final Context ctx;
    private SharedPrefsManager sharedPrefsManager;
    /**
     * Seconds since the epoch at the start of run, or the mock timestamp, saved as each class's
     * edited-after value so the next run asks for edits made since this one began.
     */
    private long startTimestamp;
    public int waitingForCount;
    private Runnable afterSuccess, afterFailure;
    /**
     * Ids of items marked favourite before this refresh, filled by saveFavouriteIds at the start
     * of run and read by loadFavouriteState.
     */
    private Set<Integer> favouritesBeforeSaveId;

    public DataRefresh(Context ctx) {
        this.ctx = ctx;
    }

    public void run(Runnable afterSuccess, Runnable afterFailure) {
        log("Data refresh run at " + System.currentTimeMillis());
        this.afterSuccess = afterSuccess;
        this.afterFailure = afterFailure;
        // Must run before the requests are enqueued, since loadFavouriteState reads this set from
        // the first saved response on.
        saveFavouriteIds();
        RestService service = RestServiceBuilder.getService(ctx);
        sharedPrefsManager = new SharedPrefsManager(ctx);
        startTimestamp = System.currentTimeMillis() / 1000;
        // With mocked responses the fixed mock timestamp is what gets saved, so the first real
        // request after the mock asks only for edits newer than the data bundled in raw resources.
        if (RestServiceBuilder.isMocked()) {
            startTimestamp = BuildConfig.MOCK_SERVER_TIMESTAMP;
        }
        // One per request stream. Each notifyDownloaded call counts down; the components count
        // down once, at their last page.
        waitingForCount = 3;
        enqueue(service.getAbbreviations(sharedPrefsManager.getTimestamp(AbbreviationData.class)));
        enqueueComponents();
        enqueue(service.getItems(sharedPrefsManager.getTimestamp(ItemData.class)));
    }

    private void enqueueComponents() {
        PaginatedDownload pd = new PaginatedDownload(ctx, new PaginatedDownload.Consumer<ComponentDataList>() {
            @Override
            public void accept(ComponentDataList response) {
                saveResponseAndNotifyComponents(response);
            }
        }, getCallback());
        pd.downloadComponents();
    }

    /**
     * Only a non-empty response advances the timestamp, keyed by the class of its first element;
     * an empty one keeps the older value, so the next run asks from the same point.
     */
    private void saveResponseAndNotify(DataList response) {
        saveResponse(response);
        if (!response.getItems().isEmpty()) {
            Class clazz = response.getItems().get(0).getClass();
            sharedPrefsManager.saveTimestamp(clazz, startTimestamp);
        }
        notifyDownloaded();
    }

    /**
     * Called once per component page, with only that page's items.
     */
    private void saveResponseAndNotifyComponents(DataList<ComponentData> response) {
        log(String.format("Downloaded total %d elements.", response.getItems().size()));
        Stream<ComponentData> componentStream = Stream.of(response.getItems());
        Stream<ComponentData> temporaryReferences = Stream.empty();
        // Links are split off into temporaryReferences and saved as LinkData
        componentStream = componentStream.filter((ComponentData d) -> (d.getType() == null) || !d.getType().equals("link"), temporaryReferences);
        saveResponse(temporaryReferences.map(
                (final ComponentData t) -> new LinkData(t)
        ));
        // Flags the regular components before they are saved; links were already saved above
        // through their own pass of saveResponse.
        loadFavouriteState(componentStream);
        saveResponse(componentStream);
        //Save every image gallery as image child.
        List<ImageChild> imgChild = new ArrayList<>();
        // Copies the remaining components and keeps only those that have a type and whose ctype is
        // gallery.
        Stream<ComponentData> pureComponentStream = Stream.of(componentStream).filter(d -> ( d.getType() != null && "gallery".equals(d.getCtype())))
                .map(d -> {
                            for (ImageData image : d.getImageList()) {
                                imgChild.add(new ImageChild(image.getId(), d.getComponentId()));
                            }
                            return d;
                        });
        // The images of all galleries are flattened into a set and saved before the
        // image-to-gallery pairs.
        saveResponse(
                pureComponentStream.map(ComponentData::getImageList)
                        .flatten(ImageData.class)
                        .toSet()
        );
        saveResponse(imgChild);
        // Each page advances the component timestamp; PaginatedDownload reads it only at offset 0,
        // so later pages of the same run still use the old value.
        if (!response.getItems().isEmpty()) {
            Class clazz = response.getItems().get(0).getClass();
            sharedPrefsManager.saveTimestamp(clazz, startTimestamp);
        }
        // Only the last page, which is not full, ends the component stream.
        if (!response.isFull()) {
            notifyDownloaded();
        }
    }

    /**
     * Gathers the ids of favourites of every type in FavouritesComponent.fieldTypes into one set.
     */
    private void saveFavouriteIds() {
        Stream<BaseData> stream = Stream.empty();
        for (String fieldType : FavouritesComponent.fieldTypes) {
            stream.addAll(Queries.getFavourites(fieldType));
        }
        favouritesBeforeSaveId = stream.map(BaseData::getId).toSet();
    }

    /**
     * Only sets the flag and never clears it: objects whose id is not in the set keep whatever
     * flag they arrived with.
     */
    private void loadFavouriteState(Collection<? extends BaseData> collection) {
        for (BaseData childData : collection) {
            if (favouritesBeforeSaveId.contains(childData.getId())) {
                childData.setFavourite(true);
            }
        }
    }

    /**
     * Abbreviations and items share callbacks from getCallback, so their success and failure feed
     * the same countdown.
     */
    private <T extends DataList<?>> void enqueue(Call<T> call) {
        log("Downloading data at " + call.request().url());
        call.enqueue(getCallback());
    }

    /**
     * A non-successful HTTP status fails like a failed call: afterFailure runs and the countdown is
     * invalidated, so afterSuccess does not run for that refresh.
     */
    private <T extends DataList<?>> Callback<T> getCallback() {
        // A new callback per stream, and all of them share this object's countdown and runnables.
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Response successful.");
                    // Success path for abbreviations and items; component pages reach this
                    // callback only through errorCallback, and only for errors.
                    saveResponseAndNotify(response.body());
                } else {
                    Log.d(TAG, "Response not successful." + response.errorBody());
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.d(TAG, "Download not successful.");
                if (DataRefresh.this.afterFailure != null) {
                    DataRefresh.this.afterFailure.run();
                }
                // afterFailure runs for every failing stream before the countdown is invalidated.
                invalidate();
            }
        };
    }

    /**
     * notifyDownloaded only decrements, so -1 becomes -2, then -3, and never returns to 0.
     */
    private void invalidate() {
        waitingForCount = -1;
    }

    /**
     * Decrements before logging and testing: 3 becomes 2 after abbreviations, 1 after items and 0
     * after the last component page, when afterSuccess runs.
     */
    private void notifyDownloaded() {
        log(String.format("Download completed, %d remaining.", --waitingForCount));
        if (waitingForCount == 0) {
            afterSuccess.run();
        }
    }

    /**
     * Unwraps a DataList and saves its items.
     */
    private <T extends DataList<? extends BaseData>> void saveResponse(T response) {
        saveResponse(response.getItems());
    }

    /**
     * Every save reapplies favourite flags first, so each stored object with a favourited id keeps
     * the flag; an empty collection logs an empty class name.
     */
    private <T extends BaseData> void saveResponse(Collection<T> objects) {
        Log.d(TAG, String.format(
                "Saving collection of %d items of class %s.",
                objects.size(),
                objects.isEmpty() ? "" : objects.iterator().next().getClass()
        ));
        loadFavouriteState(objects);
        Queries.saveList(objects);
    }
}
