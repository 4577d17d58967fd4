/*
 * Robolectric test of favourites. It starts from an empty favourites list, hearts chapter 12 and
 * component 1003 from the chapter screen, and checks that both are stored and listed under Chapter
 * and Article headers. It then runs a full data refresh and checks that the component is still a
 * favourite. Finally it opens the chapter from the list and unhearts it. chapterHeart finds the
 * heart button among the siblings of the chapter's list.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.server.DataRefresh;
import pl.mp.chestxray.storage.DatabaseManager;

/** Favourites. */
public class FavouritesTest extends AppTest {

    @Test
    public void heartsAreSavedListedUnderTypeHeadersAndSurviveARefresh() throws Exception {
        MainActivity main = startMain();
        openMenuEntry(main, "Favourites");
        assertNotNull("empty view", findText(screen(main), "No favourites yet"));
        main.onBackPressed();

        openChapterOne(main);
        FloatingActionButton chapterHeart = chapterHeart(main);
        tap(chapterHeart);
        assertTrue(chapterHeart.isSelected());
        View titleRow = findText(screen(main), "Overview of the film");
        while (titleRow.findViewById(R.id.favourite) == null) titleRow = (View) titleRow.getParent();
        tap(titleRow.findViewById(R.id.favourite));
        assertTrue(DatabaseManager.dao(ItemData.class).queryForId(12).isFavourite());
        assertTrue(DatabaseManager.dao(ComponentData.class).queryForId(1003).isFavourite());

        main.onBackPressed();
        openMenuEntry(main, "Favourites");
        // Each header comes before its entries: the chapter header, the chapter title, the article
        // header, then the component title.
        assertEquals(java.util.Arrays.asList("Chapter", "Reading a chest X-ray", "Article", "Overview of the film"),
                visibleTexts(screen(main)));

        boolean[] done = {false};
        // No failure callback is given; only completion is awaited.
        new DataRefresh(RuntimeEnvironment.getApplication()).run(() -> done[0] = true, null);
        waitFor("the refresh", () -> done[0]);
        settle(300);
        assertTrue("refreshed from the server, still a favourite",
                DatabaseManager.dao(ComponentData.class).queryForId(1003).isFavourite());

        tap(screen(main), "Overview of the film");
        assertEquals(Integer.valueOf(12), main.getCurrentComponent().getData().getId());
        // The heart is looked up again on the newly opened screen rather than reusing the earlier
        // reference.
        chapterHeart = chapterHeart(main);
        tap(chapterHeart);
        assertFalse(DatabaseManager.dao(ItemData.class).queryForId(12).isFavourite());
    }

    /** The chapter's heart beside its intro. */
    private static FloatingActionButton chapterHeart(MainActivity main) {
        // The heart sits beside adapterView in its parent layout; the first FloatingActionButton
        // there is returned.
        android.view.ViewGroup layout = (android.view.ViewGroup) main.findViewById(R.id.adapterView).getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof FloatingActionButton) return (FloatingActionButton) layout.getChildAt(i);
        }
        throw new AssertionError("no heart");
    }
}
