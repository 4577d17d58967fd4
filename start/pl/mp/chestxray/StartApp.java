package pl.mp.chestxray;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part: the app run from its launcher activity, as on a first start,
 * with the stand-in servers up. Each screen's visible texts are printed and its picture saved
 * under target/screens. The tests do not run this.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    /**
     * Relative to the working directory the command runs in.
     */
    private final File screens = new File("target/screens");

    @Test
    public void run() throws IOException {
        screens.mkdirs();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show("1-splash", splash);
        // A request with offset=500 is the same sign AppTest.firstStart waits for; the two idle
        // seconds then run work the splash posted with a delay, so its next intent is recorded
        // before it is read below.
        waitFor("the first fill", () -> servers.requests().stream().anyMatch(r -> r.contains("offset=500")));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        Intent toTutorial = shadowOf(splash).getNextStartedActivity();
        MyTutorialActivity tutorial = Robolectric.buildActivity(MyTutorialActivity.class, toTutorial).setup().get();
        show("2-tutorial", tutorial);
        tutorial.findViewById(R.id.tutorial_next).performClick();
        settle(100);
        show("3-tutorial-page-2", tutorial);
        tutorial.findViewById(R.id.tutorial_close).performClick();

        Intent toMain = shadowOf(tutorial).getNextStartedActivity();
        // Built from the recorded intent, so the main screen gets whatever extras the tutorial put
        // in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        settle(500);
        show("4-main", main);
        main.findViewById(R.id.collapse_switch).performClick();
        settle(300);
        show("5-main-expanded", main);
    }

    private void show(String name, Activity activity) throws IOException {
        settle(200);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        System.out.println("   " + String.join(" | ", visibleTexts(root)));
        System.out.println("   picture: " + picture(root, new File(screens, name + ".png")));
    }

    /** Draws the view as the screen shows it into a PNG file. */
    static String picture(View root, File file) throws IOException {
        // Takes the size from layout; a root that has not been laid out has zero width or height,
        // and createBitmap throws for that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes Robolectric draw real pixels here.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
