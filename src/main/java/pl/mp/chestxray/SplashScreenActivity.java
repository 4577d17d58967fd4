/*
 * Shows a splash image chosen to fit the screen's aspect ratio and sets up preferences, licensing,
 * the database and the REST service. It also starts a background data refresh. After
 * SPLASH_SCREEN_DURATION milliseconds, a posted callback opens the tutorial on first run or
 * MainActivity afterwards, unless back was pressed, and then finishes. When the refresh completes,
 * any remaining mock service is replaced by a second refresh, and a live MainActivity redraws its
 * root view.
 */
package pl.mp.chestxray;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import pl.mp.chestxray.helpers.ActionBarColorsManager;
import pl.mp.chestxray.helpers.SharedPrefsManager;
import pl.mp.chestxray.license.LicenseManager;
import pl.mp.chestxray.server.DataRefresh;
import pl.mp.chestxray.server.RestServiceBuilder;
import pl.mp.chestxray.storage.DatabaseManager;

public class SplashScreenActivity extends AppCompatActivity {


    private ActionBarColorsManager actionBarColorsManager;
    private SharedPrefsManager sharedPrefsManager;
    /**
     * Set by onBackPressed. Back does not close the splash at once; it only stops the delayed
     * callback from opening the next screen.
     */
    boolean wasBackPressed = false;
    /**
     * Kept as a field so onDestroy can cancel the pending navigation.
     */
    private final Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);




        sharedPrefsManager = new SharedPrefsManager(this);
        LicenseManager licenseManager = new LicenseManager(this);
        // Called only to create the shared database instance early; the returned value is not used
        // here.
        DatabaseManager.getInstance(this);

        RestServiceBuilder.init();

        ImageView imageView = findViewById(R.id.splash_screen_image);
        setViewBackground(imageView, R.array.splashBackground_images);




        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        Context applicationContext = this.getApplicationContext();
        // The application context outlives this activity, which finishes after the splash delay
        // whether or not the refresh has completed.
        DataRefresh refreshTask = new DataRefresh(applicationContext);
        refreshTask.run(() -> {
            turnOffMocksOrRedraw(applicationContext);
        }, null);




        handler.postDelayed(() -> {
            Intent intent;
            // The flag is read before being set to true, so only a run where it reads false shows
            // the tutorial. The flag is set even when back was pressed.
            boolean setupTutorial = sharedPrefsManager.getBoolean("tutorial");
            sharedPrefsManager.putBoolean("tutorial", true);
            if (setupTutorial){
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, MyTutorialActivity.class);
            }

            if (!wasBackPressed){
                startActivity(intent);
            }
            // Runs in both cases, so after a back press the splash simply closes without opening
            // anything.
            finish();



        }, BuildConfig.SPLASH_SCREEN_DURATION);

    }

    private void turnOffMocksOrRedraw(Context applicationContext) {
        // In mock mode the service is rebuilt for the real server and the data is fetched again
        // before redrawing. Otherwise the data from the first refresh is drawn at once.
        if (RestServiceBuilder.isMocked()) {
            RestServiceBuilder.refreshServiceAfterMocks();
            new DataRefresh(applicationContext).run(this::redrawRootView, null);
        } else {
            redrawRootView();
        }
    }

    private void redrawRootView() {
        // Only an existing MainActivity is redrawn.
        if (MainActivity.getCurrentInstance() != null) {
            MainActivity.getCurrentInstance().displayRootView(new Bundle());
        }
    }


    @Override
    protected void onDestroy() {
        // A splash that is destroyed early, e.g. recreated on rotation, leaves navigation to its
        // new instance.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        wasBackPressed = true;
    }

    int screenHeight, screenWidth;

    // Picks the background image whose aspect ratio is closest to the screen's.
    public void setViewBackground(ImageView view, int arrayId){
        getScreenSize();
        double imageRatio, screenRatio;
        // Ratios are stored as integers times 100, for example 56 for 0.56. This array must have
        // at least as many entries as the image array.
        int[] imageRatios = getResources().getIntArray(R.array.background_ratio_divide_by_100);
        TypedArray imgs = getResources().obtainTypedArray(arrayId);
        Drawable imageToUse;
        imageToUse = imgs.getDrawable(0);
        imageRatio = (double)imageRatios[0] / 100;
        // A 1080x1920 screen gives 0.5625. With candidates 0.56 and 0.75, 0.56 wins because its
        // distance of 0.0025 is below 0.1875.
        screenRatio = (float)screenWidth/screenHeight;
        for(int i = 0; i<imgs.length();i++){
            double candidateRatio = (double)imageRatios[i] / 100;
            // Strict less-than keeps the earlier image on a tie, and index 0 compared with itself
            // changes nothing.
            if(Math.abs(screenRatio-candidateRatio)<Math.abs(screenRatio-imageRatio)){
                imageRatio = candidateRatio;
                imageToUse = imgs.getDrawable(i);
            }
        }

        Log.d("viewRatio", "Image ratio: " + imageRatio + " for screen " + screenWidth + "x" + screenHeight);

        // Frees the typed array; the drawable already taken from it stays usable.
        imgs.recycle();
        view.setImageDrawable(imageToUse);
    }

    /**
     * Fills the size fields read by setViewBackground, so it must run before the screen ratio is
     * computed.
     */
    public void getScreenSize(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }


}
