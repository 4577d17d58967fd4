/*
 * Checks that link spans in chapter one's text route taps: links to app content open that element
 * in the app, while web and mail links leave through an ACTION_VIEW intent. Native graphics mode
 * gives the text real measurement, so a touch at a character offset lands on the link span at that
 * character.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Links in a text. Real text measuring places the finger on the link. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinksTest extends AppTest {

    @Test
    public void internalLinksOpenTheirElementAndOthersGoToTheSystem() {
        MainActivity main = openChapterOne(startMain());
        tapLink(main, "pneumonia pattern");
        // The test expects the link to open the item with id 34, whose content includes the "Lobar
        // consolidation" text.
        assertEquals("the pathology item", Integer.valueOf(34), main.getCurrentComponent().getData().getId());
        assertNotNull(findText(screen(main), "Lobar consolidation"));

        // Back returns to chapter one, so the "Read every film" text is on screen again for the
        // next link.
        main.onBackPressed();
        tapLink(main, "image quality");
        assertEquals("found by its title", Integer.valueOf(22), main.getCurrentComponent().getData().getId());

        main.onBackPressed();
        tapLink(main, "web atlas");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.org/chest-x-ray", web.getDataString());
        // No back before this tap: the web link only started another activity, so the chapter is
        // still the current screen.
        tapLink(main, "atlas@example.pl");
        assertEquals("mailto:atlas@example.pl", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** A finger's tap on the link's text. */
    private static void tapLink(MainActivity main, String label) {
        settle(100);
        TextView text = findText(screen(main), "Read every film");
        Spannable spannable = (Spannable) text.getText();
        // One past the label's start puts the finger inside the label rather than on its first
        // boundary. If the label starts at offset 10, the touch goes to offset 11.
        int at = spannable.toString().indexOf(label) + 1;
        // Exactly one URLSpan must cover that offset, so the tap can hit neither two links nor
        // none.
        assertEquals(1, spannable.getSpans(at, at, URLSpan.class).length);
        touch(main, text, at, 0);
    }
}
