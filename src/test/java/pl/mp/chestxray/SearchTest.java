/*
 * Search from the action bar: results grouped by chapter, a result opening its screen with the hit
 * highlighted, a licensed chapter keeping the results, and past queries coming back as suggestions
 * with a clock icon. The scope depends on where search starts: everything from the root, only the
 * open chapter inside one. Input goes through real key events in the action bar's field, and the
 * keyboard's search action submits it.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import org.junit.Test;

import java.util.Arrays;

import pl.mp.chestxray.helpers.BackgroundSpan;

/** Search. */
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
        // "Image quality" opens as its chapter, id 12, rather than as a screen of its own.
        assertEquals("the chapter", Integer.valueOf(12), main.getCurrentComponent().getData().getId());
        TextView hit = findText(screen(main), "Check rotation, inspiration and penetration.");
        Spanned text = (Spanned) hit.getText();
        BackgroundSpan[] marks = text.getSpans(0, text.length(), BackgroundSpan.class);
        // Only the last BackgroundSpan is checked, and it must cover exactly the query word.
        BackgroundSpan mark = marks[marks.length - 1];
        assertEquals("penetration", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());

        main.onBackPressed();
        settle(300);
        // Both "pneumothorax" and "penetration" were searched, but only "penetration" starts with
        // "pe", so the popup shows the typed text and that one past query.
        type(main, "pe");
        View rows = latestPopup().getContentView();
        assertEquals(Arrays.asList("pe", "penetration"), visibleTexts(rows));
        ImageView clock = (ImageView) ((ViewGroup) findText(rows, "penetration").getParent()).getChildAt(0);
        // The clock icon beside a suggestion marks it as a past query.
        assertEquals(R.drawable.icon_clock, shadowOf(clock.getDrawable()).getCreatedFromResId());
        tap(rows, "penetration");
        // Tapping a suggestion runs that query at once.
        assertEquals("penetration", ((SearchComponent) main.getCurrentComponent()).getQuery());
        assertNotNull(findText(screen(main), "Image quality"));
    }

    @Test
    public void searchIsScopedToTheOpenChapterAndCoversAllAtTheRoot() {
        MainActivity main = startMain();
        search(main, "rotation");
        // From the root the results include the how-to, an article and the chapter intro.
        assertNotNull(findText(screen(main), "How to assess rotation"));
        assertNotNull(findText(screen(main), "Image quality"));
        assertNotNull(findText(screen(main), "Systematic approach"));

        main.onBackPressed();
        openChapterOne(main);
        search(main, "rotation");
        // Inside chapter one the same query leaves out the how-to, which is not in the chapter.
        assertNull("the how-to is not in the chapter", findText(screen(main), "How to assess rotation"));
        assertNotNull(findText(screen(main), "Image quality"));
        assertNotNull(findText(screen(main), "Systematic approach"));
        // Searching again from the results keeps chapter one's scope, so a term found only in
        // chapter 2 gives an empty list while the search component stays.
        search(main, "pneumothorax");
        assertNull("chapter 2 is out of scope", findText(screen(main), "Tension pneumothorax"));
        assertTrue(main.getCurrentComponent() instanceof SearchComponent);
        assertEquals(0, ((ListView) main.findViewById(R.id.adapterView)).getCount());
    }

    /**
     * Taps the search icon once, as a user does (on the results, their title, which opens the field
     * with their query), and types the query into the focused field.
     */
    private static EditText type(MainActivity main, String query) {
        ViewGroup bar = main.findViewById(androidx.appcompat.R.id.action_bar);
        // On other screens the search icon is an action item; on the results there is none, so the
        // custom title view opens the field with the previous query.
        View icon = find(bar, ActionMenuItemView.class, item -> item.getItemData().getItemId() == R.id.actionBar_search);
        tap(icon != null ? icon : main.getSupportActionBar().getCustomView());
        EditText field = findView(bar, EditText.class);
        assertTrue("the hint", field.getHint().toString().startsWith("Search"));
        while (field.length() > 0) press(main, KeyEvent.KEYCODE_DEL);
        // Each character maps to its key code by name, as 'p' to "KEYCODE_P"; this works for
        // letters and digits.
        for (char c : query.toCharArray()) press(main, KeyEvent.keyCodeFromString("KEYCODE_" + Character.toUpperCase(c)));
        assertEquals(query, field.getText().toString());
        return field;
    }

    private static void press(MainActivity main, int key) {
        // A down and an up event together make one key press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        settle(20);
    }

    /** Types the query and sends it with the keyboard's search key. */
    private static void search(MainActivity main, String query) {
        // IME_ACTION_SEARCH on the field submits the query as the keyboard's search key does.
        type(main, query).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(200);
    }
}
