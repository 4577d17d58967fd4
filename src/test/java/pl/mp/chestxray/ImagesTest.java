/*
 * Robolectric tests of images, whose pictures come from the stub content server. An image with a
 * tap picture requests that picture when clicked, and one without opens the full-screen image
 * layout, which the action bar's close item hides. A gallery row is a RecyclerView whose pictures
 * are requested as they scroll into view, and a click on one also opens the full screen. Progress
 * is checked in the stub servers' request log through requested, polled with waitFor.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/** Images and galleries. */
public class ImagesTest extends AppTest {

    @Test
    public void imageWithATapImageSwapsAndOneWithoutOpensFullScreen() {
        MainActivity main = openChapterOneAt(4);
        // Waits until the picture was requested, its caption is on screen and the ImageView has a
        // drawable, so the click below reaches a loaded image.
        waitFor("the picture from the server", () -> requested("/images/chest1.png")
                && findText(screen(main), "Normal chest") != null
                && image(main).getDrawable() != null);
        settle(200);
        image(main).performClick();
        // A click on an image with a tap picture requests chest1_tap.png.
        waitFor("the tap picture", () -> requested("/images/chest1_tap.png"));

        main.onBackPressed();
        settle(200);
        openMenuEntry(main, "Pathology");
        tap(screen(main), "Pneumonia");
        waitFor("the pathology picture", () -> requested("/images/path1.png"));
        image(main).performClick();
        View full = main.findViewById(R.id.image_layout);
        assertEquals(View.VISIBLE, full.getVisibility());
        waitFor("the full-screen picture", () -> requested("/images/path1.png")
                && ((ImageView) full.findViewById(R.id.image)).getDrawable() != null);
        // Closes the full screen through the action bar's close item instead of back.
        shadowOf(main).clickMenuItem(R.id.actionBar_close);
        assertEquals(View.GONE, full.getVisibility());
        assertTrue("still on the pathology", findText(screen(main), "Lobar consolidation") != null);
    }

    @Test
    public void galleryPagesThroughThePicturesOfTheServer() {
        MainActivity main = openChapterOneAt(10);
        RecyclerView gallery = findView(screen(main), RecyclerView.class);
        // The gallery holds three pictures, and only the first two are awaited before scrolling.
        assertEquals(3, gallery.getAdapter().getItemCount());
        waitFor("the gallery pictures", () -> requested("/images/gallery1.png") && requested("/images/gallery2.png"));
        gallery.scrollToPosition(2);
        settle(200);
        // Scrolling to position 2 brings the third picture into view, after which it is requested.
        waitFor("the last picture", () -> requested("/images/gallery3.png"));
        View picture = gallery.getLayoutManager().findViewByPosition(2).findViewById(R.id.image);
        picture.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_layout).getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.image_layout).getVisibility());
    }

    private static MainActivity openChapterOneAt(int row) {
        MainActivity main = openChapterOne(startMain());
        ((ListView) main.findViewById(R.id.adapterView)).setSelection(row);
        settle(200);
        return main;
    }

    /** The picture of the first image row on the screen. */
    private static ImageView image(MainActivity main) {
        // Tries the chapter caption first and the pathology caption otherwise, so both tests can
        // use the helper.
        View row = findText(screen(main), "Normal chest");
        if (row == null) row = findText(screen(main), "Lobar consolidation");
        ListView list = main.findViewById(R.id.adapterView);
        while (row.getParent() != list) row = (View) row.getParent();
        int index = list.indexOfChild(row);
        for (int i = index; i < list.getChildCount(); i++) {
            ImageView image = list.getChildAt(i).findViewById(R.id.image);
            if (image != null && image.getVisibility() == View.VISIBLE && image.hasOnClickListeners()) return image;
        }
        throw new AssertionError("no picture on " + visibleTexts(list));
    }

    private static boolean requested(String path) {
        // Requests are logged as method and path, so "GET /images/x.png" must match the whole
        // entry.
        return servers.requests().stream().anyMatch(r -> r.equals("GET " + path));
    }
}
