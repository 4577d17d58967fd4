/*
 * Tests of the rules that rendering and navigation rest on. They cover how setEnhancedHtml turns
 * ordered, bulleted and app-specific list tags into text and bullet spans, and how applySearch
 * marks matches of the static MainActivity.searchQuery. They also check ColorMap's fallbacks for
 * unknown types, how Queries finds children and parents, and which screen a scroll-to wrapper
 * chooses for an element. Most tests call startMain first for a context and the database; the
 * search test sets the shared static query before each call, so its order of steps matters.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;

import java.util.stream.Collectors;

import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.ComponentFactory;
import pl.mp.chestxray.data_views.wrapper_views.SimpleWrapperElementWithScrollToChild;
import pl.mp.chestxray.helpers.BulletSpanCompat;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.storage.DatabaseManager;
import pl.mp.chestxray.storage.Queries;

/** The rules that reading, lists and search rest on. */
public class ContentRulesTest extends AppTest {

    @Test
    public void orderedListsFollowTheirTypeAndStartAndPlainListsGetBullets() {
        MainActivity main = startMain();
        // type="I" numbers the items with Roman numerals and start="3" begins the count at three;
        // each item lands on its own line.
        assertEquals("I. One\nII. Two", html(main, "<ol type=\"I\"><li>One</li><li>Two</li></ol>").toString());
        assertEquals("3. Three\n4. Four", html(main, "<ol start=\"3\"><li>Three</li><li>Four</li></ol>").toString());
        Spanned bullets = html(main, "<ul><li>Lungs</li><li>Heart</li></ul>");
        assertEquals("Lungs\nHeart", bullets.toString());
        // Plain list items get no number in the text but one BulletSpanCompat each, so two items
        // give two spans.
        assertEquals(2, bullets.getSpans(0, bullets.length(), BulletSpanCompat.class).length);
        Spanned custom = html(main, "<olc><lic>One</lic><lic>Two</lic></olc><ulc><lic>Dot</lic></ulc>");
        // olc numbers its items with a closing parenthesis and ulc gives bullets, so of the three
        // items only Dot carries a span.
        assertEquals("the app's own list tags", "1) One\n2) Two\nDot", custom.toString());
        assertEquals(1, custom.getSpans(0, custom.length(), BulletSpanCompat.class).length);
    }

    @Test
    public void searchMarksEveryMatchWhateverItsCaseAndTakesTheQueryLiterally() {
        // applySearch reads the query from the static field rather than from an argument, so each
        // case sets the field first.
        MainActivity.searchQuery = "LUNG";
        // Matching ignores case but keeps the text's own case inside the marks: "LUNG" marks both
        // "Lung" and the "lung" of "lungs".
        assertEquals("[Lung] and [lung]s", ViewUtility.applySearch("Lung and lungs", "[", "]"));
        MainActivity.searchQuery = "a.b";
        // The dot is matched as a literal character, so "axb" stays unmarked.
        assertEquals("axb [a.b]", ViewUtility.applySearch("axb a.b", "[", "]"));
        MainActivity.searchQuery = "li";
        assertEquals("in the text, not in its tags", "<ol><li>[Li]ne</li></ol>", ViewUtility.applySearch("<ol><li>Line</li></ol>", "[", "]"));
        MainActivity.searchQuery = "";
        // An empty query leaves the text unchanged.
        assertEquals("Lung", ViewUtility.applySearch("Lung", "[", "]"));
    }

    @Test
    public void unknownTypesFallBackToTheDefaultColours() {
        MainActivity main = startMain();
        ColorMap.init(main);
        // An unknown type or null falls back to purple for the type colour, white for the text
        // colour and red for getAmserColor.
        assertEquals(main.getColor(R.color.purple), ColorMap.getColor("no_such_type"));
        assertEquals(main.getColor(R.color.white), ColorMap.getTextColor(null));
        assertEquals(main.getColor(R.color.red), ColorMap.getAmserColor("no_such_type"));
        // "gray" marks in purple and "white" in light purple.
        assertEquals(main.getColor(R.color.purple), ColorMap.getMarkColor("gray"));
        assertEquals(main.getColor(R.color.light_purple_1), ColorMap.getMarkColor("white"));
        assertEquals(main.getColor(R.color.chapter_purple), ColorMap.getColor("chapter"));
        // Chapters have their own type colour, but their bar colour stays purple.
        assertEquals("the chapter bar stays purple", main.getColor(R.color.purple), ColorMap.getBarColor("chapter"));
    }

    @Test
    public void childrenAndParentsFollowTheirKindOfParent() throws Exception {
        startMain();
        ComponentData group = DatabaseManager.dao(ComponentData.class).queryForId(1041);
        // ids renders the result's ids as a list string, here "[1043]" for the single child of
        // group 1041.
        assertEquals("by the group's componentId", "[1043]", ids(Queries.getChildrenOfClass(ComponentData.class, group)));
        ItemData article = DatabaseManager.dao(ItemData.class).queryForId(21);
        assertTrue("box lists are left out of child lists", Queries.getChildrenOfClass(ItemData.class, article).isEmpty());
        ComponentData step = DatabaseManager.dao(ComponentData.class).queryForId(1043);
        assertEquals(Integer.valueOf(1041), Queries.getParentOf(step).getId());
        // Item 1's parent is recognised as the root by its type.
        assertEquals("root", Queries.getParentOf(DatabaseManager.dao(ItemData.class).queryForId(1)).getType());
    }

    @Test
    public void scrollToWrapperClimbsToTheNearestScreenThatShowsTheElement() throws Exception {
        MainActivity main = startMain();
        ComponentData text = DatabaseManager.dao(ComponentData.class).queryForId(1021);
        Component inChapter = new SimpleWrapperElementWithScrollToChild(ComponentFactory.getComponent(text, main), main, false);
        // Without the flag the wrapper climbs from text 1021 up to chapter item 12 and stores the
        // text under "scrollTo"; with the flag it stops at article 22.
        assertEquals(Integer.valueOf(12), inChapter.getData().getId());
        assertEquals(text, inChapter.getState("scrollTo"));
        Component inArticle = new SimpleWrapperElementWithScrollToChild(ComponentFactory.getComponent(text, main), main, true);
        assertEquals(Integer.valueOf(22), inArticle.getData().getId());
        ComponentData step = DatabaseManager.dao(ComponentData.class).queryForId(1043);
        // From step 1043 the wrapper passes through group 1041 to how-to 30, whose data is not
        // ComponentData.
        Component inHowTo = new SimpleWrapperElementWithScrollToChild(ComponentFactory.getComponent(step, main), main);
        assertEquals("through the group to its how-to", Integer.valueOf(30), inHowTo.getData().getId());
        assertFalse(inHowTo.getData() instanceof ComponentData);
    }

    private static Spanned html(MainActivity main, String html) {
        TextView view = new TextView(main);
        // The HTML is set on a fresh TextView, so the Spanned returned is what that view would
        // display.
        ViewUtility.setEnhancedHtml(view, html, true, main);
        return (Spanned) view.getText();
    }

    private static String ids(java.util.List<? extends ChildData> data) {
        return data.stream().map(ChildData::getId).collect(Collectors.toList()).toString();
    }
}
