/*
 * Opens two side-menu entries from a fresh main activity and checks which component each one
 * shows: the abbreviations list with its letter headers among the visible texts, and the user
 * manual as an article.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import pl.mp.chestxray.data_views.AbbreviationsListComponent;
import pl.mp.chestxray.data_views.item_views.ArticleComponent;

/** Abbreviations and how to use. */
public class ListsTest extends AppTest {

    @Test
    public void abbreviationsShowUnderStickyLetterHeaders() {
        MainActivity main = startMain();
        openMenuEntry(main, "Abbreviations");
        assertTrue(main.getCurrentComponent() instanceof AbbreviationsListComponent);
        assertEquals("Abbreviations", main.getTitle().toString());
        List<String> texts = visibleTexts(screen(main));
        // Letter headers (A, C, P), the abbreviations and their expansions must all be visible;
        // the failure message prints every visible text so a miss shows what was on screen
        // instead.
        for (String expected : new String[]{"A", "AP", "Anteroposterior", "C", "CTR", "Cardiothoracic ratio", "P", "PA"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
    }

    @Test
    public void howToUseOpensTheUserManual() {
        MainActivity main = startMain();
        openMenuEntry(main, "How to use");
        // The manual opens as an article component rather than a list.
        assertTrue(main.getCurrentComponent() instanceof ArticleComponent);
        assertNotNull(findText(screen(main), "How to use this app"));
        assertNotNull(findText(screen(main), "The round button shows reference pictures."));
    }
}
