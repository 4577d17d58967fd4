package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;

import pl.mp.chestxray.helpers.BackgroundSpan;

/** J8: search. */
public class SearchTest extends AppTest {

    @Test
    public void resultOpensItsScreenAtTheHighlightedHitAndTheQueryComesBackAsSuggestion() {
        MainActivity main = startMain();
        search(main, "pneumothorax");
        assertTrue(main.getCurrentComponent() instanceof SearchComponent);
        assertNotNull(findText(screen(main), "Chapter 2"));
        tap(screen(main), "Tension pneumothorax");
        // chapter 2 is licensed: the unlock screen stands instead
        assertTrue(main.getCurrentComponent() instanceof SearchComponent);
        main.onBackPressed();

        search(main, "penetration");
        tap(screen(main), "Image quality");
        assertEquals("the chapter", Integer.valueOf(12), main.getCurrentComponent().getData().getId());
        TextView hit = findText(screen(main), "Check rotation, inspiration and penetration.");
        Spanned text = (Spanned) hit.getText();
        BackgroundSpan[] marks = text.getSpans(0, text.length(), BackgroundSpan.class);
        BackgroundSpan mark = marks[marks.length - 1];
        assertEquals("penetration", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());

        main.onBackPressed();
        settle(300);
        waitFor("the saved query", () -> suggestions(main, "pene").getCount() == 2);
        CursorAdapter adapter = searchView(main).getSuggestionsAdapter();
        Cursor rows = adapter.getCursor();
        rows.moveToPosition(1);
        assertEquals("penetration", rows.getString(rows.getColumnIndexOrThrow("query")));
        ImageView icon = adapter.getView(1, null, null).findViewById(R.id.iv_icon);
        assertEquals(R.drawable.icon_clock, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_action_search_white,
                shadowOf(((ImageView) adapter.getView(0, null, null).findViewById(R.id.iv_icon)).getDrawable())
                        .getCreatedFromResId());
    }

    @Test
    public void searchIsScopedToTheOpenChapterAndCoversAllAtTheRoot() {
        MainActivity main = startMain();
        search(main, "rotation");
        assertNotNull(findText(screen(main), "How to assess rotation"));
        assertNotNull(findText(screen(main), "Image quality"));
        assertNotNull(findText(screen(main), "Systematic approach"));

        main.onBackPressed();
        openChapterOne(main);
        search(main, "rotation");
        assertNull("the how-to is not in the chapter", findText(screen(main), "How to assess rotation"));
        assertNotNull(findText(screen(main), "Image quality"));
        assertNotNull(findText(screen(main), "Systematic approach"));
        search(main, "pneumothorax");
        assertNull("chapter 2 is out of scope", findText(screen(main), "Tension pneumothorax"));
    }

    private static void search(MainActivity main, String query) {
        MenuItem item = main.getActivityMenu().findItem(R.id.actionBar_search);
        item.expandActionView();
        searchView(main).setQuery(query, true);
        settle(200);
    }

    private static SearchView searchView(MainActivity main) {
        return (SearchView) main.getActivityMenu().findItem(R.id.actionBar_search).getActionView();
    }

    private static Cursor suggestions(MainActivity main, String typed) {
        main.getActivityMenu().findItem(R.id.actionBar_search).expandActionView();
        searchView(main).setQuery(typed, false);
        return searchView(main).getSuggestionsAdapter().getCursor();
    }
}
