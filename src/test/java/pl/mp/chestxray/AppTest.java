package pl.mp.chestxray;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import pl.mp.chestxray.license.LicenseManager;
import pl.mp.chestxray.server.LicenseServerBuilder;
import pl.mp.chestxray.server.RestServiceBuilder;
import pl.mp.chestxray.storage.DatabaseManager;
import stubs.StandInServers;

/**
 * The host for the app's tests: the stand-in servers on this machine, the app started as its users
 * start it, and the app's static state cleared between tests, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServers servers;

    static {
        // Retrofit hands responses to the main thread on Android only; it tells Android by the
        // VM's name. OkHttp keeps its platform of this JVM.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers(StandInServers.dataFolder()).start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void newProcess() throws Exception {
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(RestServiceBuilder.class, "service", null);
        setStatic(RestServiceBuilder.class, "isMocked", false);
        setStatic(RestServiceBuilder.class, "isFirstServerDownload", false);
        setStatic(LicenseServerBuilder.class, "service", null);
        setStatic(LicenseManager.class, "hasLicenseStatic", false);
        setStatic(com.squareup.picasso.Picasso.class, "singleton", null);
        MainActivity.searchQuery = null;
        // The device plays any audio it is given, for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void endProcess() {
        OpenHelperManager.releaseHelper();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main thread and the clock, as the device would, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            sleep(20);
        }
    }

    /** Runs the main thread and its clock for the given time, and at least as long, so that answers under way arrive. */
    protected static void settle(long millis) {
        for (long idled = 0; idled < millis; idled += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a user sees in the view, in screen order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) texts.add(text);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** The first shown view whose text holds the given text, or null. */
    protected static TextView findText(View view, String text) {
        return find(view, TextView.class, found -> found.getText().toString().contains(text));
    }

    /** Taps the text as a user would: the nearest view around it that takes taps gets it. */
    protected static void tap(View root, String text) {
        settle(50);
        View view = findText(root, text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on " + visibleTexts(root));
        assertBelowTheBar(view);
        while (!view.hasOnClickListeners()) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle(200);
                return;
            }
            view = parent;
        }
        view.performClick();
        settle(200);
    }

    /** Taps the view as a user would: it must be shown, its middle below the action bar unless in it. */
    protected static void tap(View view) {
        settle(50);
        assertTrue(view + " shown", view.isShown());
        assertBelowTheBar(view);
        view.performClick();
        settle(200);
    }

    private static void assertBelowTheBar(View view) {
        View bar = view.getRootView().findViewById(androidx.appcompat.R.id.action_bar);
        if (bar == null || !bar.isShown()) return;
        for (android.view.ViewParent in = view.getParent(); in != null; in = in.getParent()) if (in == bar) return;
        int[] barAt = new int[2];
        int[] viewAt = new int[2];
        bar.getLocationInWindow(barAt);
        view.getLocationInWindow(viewAt);
        assertTrue(view + " under the action bar", viewAt[1] + view.getHeight() / 2 >= barAt[1] + bar.getHeight());
    }

    /**
     * A finger on the text at the offset, held for the given time, once the list has scrolled that
     * line to its middle.
     */
    protected static void touch(MainActivity main, TextView text, int at, long hold) {
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(at);
        ListView list = main.findViewById(R.id.adapterView);
        View row = text;
        while (row.getParent() != list) row = (View) row.getParent();
        int[] rowAt = new int[2];
        int[] textAt = new int[2];
        row.getLocationInWindow(rowAt);
        text.getLocationInWindow(textAt);
        int lineInRow = textAt[1] - rowAt[1] + text.getTotalPaddingTop() + layout.getLineTop(line);
        list.setSelectionFromTop(list.getPositionForView(row), list.getHeight() / 2 - lineInRow);
        settle(ViewConfiguration.getDoubleTapTimeout());
        text.getLocationInWindow(textAt);
        float x = textAt[0] + text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at) + 1;
        float y = textAt[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long down = SystemClock.uptimeMillis();
        finger(main, down, MotionEvent.ACTION_DOWN, x, y);
        settle(hold);
        finger(main, down, MotionEvent.ACTION_UP, x, y);
        settle(200);
    }

    private static void finger(MainActivity main, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        main.getWindow().getDecorView().dispatchTouchEvent(event);
    }

    /** The first shown view of the type in the tree. */
    protected static <T extends View> T findView(View view, Class<T> type) {
        return find(view, type, found -> true);
    }

    protected static <T extends View> T find(View view, Class<T> type, Predicate<T> wanted) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view) && wanted.test(type.cast(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the main menu of the action bar and taps one of its entries. */
    protected static void openMenuEntry(MainActivity main, String label) {
        shadowOf(main).clickMenuItem(R.id.actionBar_main_menu);
        settle(100);
        tap(latestPopup().getContentView(), label);
        settle(200);
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static View screen(MainActivity main) {
        return main.findViewById(R.id.container);
    }

    /** From the main screen: section I, then its chapter 1. */
    protected static MainActivity openChapterOne(MainActivity main) {
        tap(screen(main), "Basics");
        tap(screen(main), "Reading a chest X-ray");
        return main;
    }

    /**
     * From the open chapter: its contents, then the article. The chapter opens scrolled to the
     * article's heading.
     */
    protected static void openArticleFromContents(MainActivity main, String title) {
        shadowOf(main).clickMenuItem(R.id.actionBar_menu);
        settle(200);
        tap(screen(main), title);
        ListView list = main.findViewById(R.id.adapterView);
        View row = find(list, TextView.class, text -> text.getText().toString().equals(title));
        assertNotNull(title + " heading shown", row);
        while (row.getParent() != list) row = (View) row.getParent();
        int pinned = (int) main.getResources().getDimension(R.dimen.always_on_title_height);
        assertTrue("the heading right under the pinned title, or as near as the list's end lets it",
                row.getTop() == pinned || row.getTop() > pinned && !list.canScrollVertically(1));
    }

    /** A first start from the launcher: the splash fills the database, bundled bodies first. */
    protected static ActivityController<SplashScreenActivity> firstStart() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor("the content server's last page", () -> servers.requests().stream()
                .anyMatch(r -> r.startsWith("GET /components") && r.contains("offset=500")));
        settle(300);
        return splash;
    }

    /** The main screen, as the splash opens it once the tutorial has been seen, its window focused. */
    protected static MainActivity startMain() {
        firstStart();
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    }
}
