/*
 * Reads chapter one: its component and title, the intro's header, how an article's text is styled,
 * and the pinned title that appears once the list scrolls past the intro. Other tests open an
 * article from the chapter's contents, and check that back after the menu keeps the scroll
 * position while home returns to the root. Styling is checked through spans: a bold StyleSpan on
 * one word and a Calligraphy font span under each heading.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import pl.mp.chestxray.data_views.children_views.ChapterChildrenListComponent;
import pl.mp.chestxray.data_views.item_views.RootComponent;
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

/** Reading a chapter and its articles. */
public class ReadingTest extends AppTest {

    @Test
    public void chapterShowsItsIntroAndArticleContent() {
        MainActivity main = openChapterOne(startMain());
        assertTrue(main.getCurrentComponent() instanceof ChapterChildrenListComponent);
        assertEquals("Chapter 1", main.getTitle().toString());
        assertNotNull("intro header", findText(screen(main), "Systematic approach"));
        assertNotNull(findText(screen(main), "Chapter 1."));

        TextView text = findText(screen(main), "Reading order");
        String shown = text.getText().toString();
        // The list items show with the letter prefixes "a.", "b." and "c." in the rendered text.
        assertTrue(shown, shown.contains("a. Airway") && shown.contains("b. Breathing") && shown.contains("c. Circulation"));
        Spanned spanned = (Spanned) text.getText();
        // Only the first StyleSpan is checked; it must be bold and cover exactly the word
        // "systematically".
        StyleSpan bold = spanned.getSpans(0, spanned.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("systematically", shown.substring(spanned.getSpanStart(bold), spanned.getSpanEnd(bold)));
        for (String header : new String[]{"Reading order", "Quality first", "Rotation", "Exposure"}) {
            // Each heading must have a font span that covers its first character.
            assertTrue(header + " has its font", hasFontSpan(spanned, shown.indexOf(header)));
        }

        View pinned = main.findViewById(R.id.always_on_title);
        // The pinned title stays gone while the intro is at the top of the list.
        assertEquals("no pinned title over the intro", View.GONE, pinned.getVisibility());
        ListView list = main.findViewById(R.id.adapterView);
        // Scrolling to position 5 brings a table, a box text and the pinned title into view; the
        // pinned title then shows the "Systematic approach" heading.
        list.setSelection(5);
        settle(200);
        WebView table = findView(screen(main), WebView.class);
        // The table is a WebView, so its content is checked through the HTML of its last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(table).getLastLoadDataWithBaseURL().data.contains("Silhouette sign"));
        assertNotNull("box", findText(screen(main), "Always check behind the heart."));
        assertEquals(View.VISIBLE, pinned.getVisibility());
        assertEquals("Systematic approach", ((TextView) pinned.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void articleFromTheChapterContentsOpensAtItsHeading() {
        MainActivity main = openChapterOne(startMain());
        openArticleFromContents(main, "Image quality");
        // The article opens inside the same chapter list, at its heading, rather than as a
        // separate screen.
        assertTrue(main.getCurrentComponent() instanceof ChapterChildrenListComponent);
        assertNotNull(findText(screen(main), "Check rotation, inspiration and penetration."));
    }

    @Test
    public void backAndHomeReturnWithTheScrollKept() {
        MainActivity main = openChapterOne(startMain());
        ListView list = main.findViewById(R.id.adapterView);
        list.setSelection(4);
        settle(200);
        shadowOf(main).clickMenuItem(R.id.actionBar_menu);
        settle(200);
        main.onBackPressed();
        settle(200);
        // Opening the menu and coming back must restore the first visible position 4; the list is
        // looked up again after back.
        assertEquals(4, ((ListView) main.findViewById(R.id.adapterView)).getFirstVisiblePosition());

        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(200);
        // Home leaves the chapter for the root component.
        assertTrue(main.getCurrentComponent() instanceof RootComponent);
    }

    private static boolean hasFontSpan(Spanned text, int at) {
        for (CalligraphyTypefaceSpan span : text.getSpans(at, at + 1, CalligraphyTypefaceSpan.class)) {
            // getSpans over [at, at + 1) also returns spans that end exactly at at; requiring the
            // end to pass at keeps only spans covering the character at at.
            if (text.getSpanEnd(span) > at) return true;
        }
        return false;
    }
}
