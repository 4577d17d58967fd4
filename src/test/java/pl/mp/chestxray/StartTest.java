/*
 * First launch and the splash screen: the database fills from bundled data and then from server
 * edits, the first start leads to the tutorial and later starts to the main screen, back during
 * the splash only suppresses navigation, and the splash picture is picked by screen ratio. Screen
 * sizes come from Robolectric qualifiers per test, and the main looper is idled for two seconds to
 * let the splash move on.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ImageChild;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data.LinkData;
import pl.mp.chestxray.storage.DatabaseManager;

/** Start and first fill. */
public class StartTest extends AppTest {

    @Test
    public void firstStartFillsFromBundleThenServerAndOpensTheTutorialThenTheMainScreen() throws Exception {
        SplashScreenActivity splash = firstStart().get();

        // bundled: the user manual is only in res/raw; server: its edits of the components
        assertTrue(DatabaseManager.dao(ItemData.class).idExists(50));
        // The server's edits remove one deleted and one hidden component.
        assertFalse("deleted on the server", DatabaseManager.dao(ComponentData.class).idExists(1014));
        assertFalse("hidden on the server", DatabaseManager.dao(ComponentData.class).idExists(1015));
        assertEquals(3, DatabaseManager.dao(ImageChild.class).countOf());
        assertTrue(DatabaseManager.dao(LinkData.class).idExists(9001));
        // The first server request is the first page of components, offset 0 and limit 500, made
        // after the bundled fill.
        assertTrue("the bundled bodies came first", servers.requests().get(0).startsWith("GET /components?limit=500&offset=0"));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MyTutorialActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second start goes straight to the main activity.
        SplashScreenActivity second = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOnlySuppressesNavigation() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Back does not finish the splash at once; after the delay it finishes without starting
        // any activity.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNull(next);
        assertTrue(splash.isFinishing());
        settle(500);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void splashPictureIsTheOneNearestTheScreenRatio() {
        // 320 by 470 dp gives a ratio of about 0.68, closer to 3:4 (0.75) than to 9:20 (0.45).
        assertEquals(R.drawable.splash_3x4, splashPicture());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void tallScreenGetsTheTallPicture() {
        // 360 by 800 dp is 0.45, exactly 9:20.
        assertEquals(R.drawable.splash_9x20, splashPicture());
    }

    private static int splashPicture() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.splash_screen_image);
        // The drawable's resource id tells which picture the splash set.
        int id = shadowOf(image.getDrawable()).getCreatedFromResId();
        settle(500);
        return id;
    }
}
