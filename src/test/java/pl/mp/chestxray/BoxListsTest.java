/*
 * Robolectric tests that open each box list of the main menu and check how its entries render.
 * How-to entries show their groups as tabs, with only the selected tab's text on screen. Visual
 * search pages through a ViewPager with a footer indicator and its popup, pathology and case study
 * entries keep their text behind a dropdown arrow, and checklist and anatomy entries open their
 * content. Each test starts from startMain, moves with taps, back presses and settle pauses, and
 * checks only what findText finds on the current screen.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import pl.mp.chestxray.data_views.TypeComponent;

/** The box lists of the main menu. */
public class BoxListsTest extends AppTest {

    @Test
    public void howToListOpensAnEntryWithItsGroupsAsTabs() {
        MainActivity main = startMain();
        openMenuEntry(main, "How to");
        // Opening a menu list makes a TypeComponent the current component and titles the activity
        // after the entry.
        assertTrue(main.getCurrentComponent() instanceof TypeComponent);
        assertEquals("How to", main.getTitle().toString());
        tap(screen(main), "How to assess rotation");

        assertNotNull(findText(screen(main), "Rotation changes the width"));
        TabLayout tabs = findView(screen(main), TabLayout.class);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(findText(screen(main), "Step one"));
        // Only the first tab's content is on screen, so the second tab's text is absent until that
        // tab is selected.
        assertNull(findText(screen(main), "Step two"));
        tabs.getTabAt(1).select();
        // settle lets the tab change run before the texts are read again.
        settle(100);
        assertNull(findText(screen(main), "Step one"));
        assertNotNull(findText(screen(main), "Step two"));
    }

    @Test
    public void visualSearchPagesWithTheFooterIndicatorAndItsPopup() {
        MainActivity main = startMain();
        openMenuEntry(main, "Visual search");
        tap(screen(main), "Heart borders");

        ViewPager pager = findView(screen(main), ViewPager.class);
        // The Heart borders entry holds two pages.
        assertEquals(2, pager.getAdapter().getCount());
        View footer = main.findViewById(R.id.visual_search_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertNotNull(findText(screen(main), "Right heart border"));
        pager.setCurrentItem(1);
        settle(200);
        assertNotNull(findText(screen(main), "The left border"));

        // Tapping the footer opens a PopupWindow; latestPopup returns the newest one, and its
        // button dismisses it.
        footer.performClick();
        settle(100);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.button).performClick();
        assertFalse(popup.isShowing());

        main.onBackPressed();
        settle(200);
        // Going back from the visual search hides the footer again, so it shows only on that
        // screen.
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void pathologyAndCaseStudyDropdownsOpenTheirText() {
        MainActivity main = startMain();
        openMenuEntry(main, "Pathology");
        tap(screen(main), "Pneumonia");
        assertNotNull(findText(screen(main), "Lobar consolidation"));
        assertNull(findText(screen(main), "Air bronchograms"));
        ListView list = main.findViewById(R.id.adapterView);
        // The dropdown arrow is on the last row, so the list is scrolled to its end before the
        // arrow is looked up.
        list.setSelection(list.getCount() - 1);
        settle(200);
        tap(main.findViewById(R.id.arrow));
        settle(100);
        assertNotNull(findText(screen(main), "Air bronchograms"));
        assertNotNull(findText(screen(main), "Hide pathology description"));

        // Two back presses leave the entry and then the pathology list, returning to the main menu
        // before the next entry opens.
        main.onBackPressed();
        main.onBackPressed();
        settle(200);
        openMenuEntry(main, "Case study");
        assertNotNull("case studies list their description", findText(screen(main), "Fever for three days"));
        tap(screen(main), "Case 1: cough and fever");
        list = main.findViewById(R.id.adapterView);
        list.setSelection(list.getCount() - 1);
        settle(200);
        assertNull(findText(screen(main), "Right upper lobe pneumonia."));
        main.findViewById(R.id.arrow).performClick();
        settle(100);
        assertNotNull(findText(screen(main), "Right upper lobe pneumonia."));
    }

    @Test
    public void checklistAndAnatomyListOpenTheirContent() {
        MainActivity main = startMain();
        openMenuEntry(main, "Radiological checklist");
        tap(screen(main), "ABCDE checklist");
        assertNotNull(findText(screen(main), "Cardiac silhouette"));
        main.onBackPressed();
        main.onBackPressed();
        settle(200);
        openMenuEntry(main, "Radiological anatomy");
        android.text.Layout title = ((TextView) main.getSupportActionBar().getCustomView()).getLayout();
        // getLineEnd(0) equal to the title's length means the first line holds all 20 characters,
        // so the action bar title did not wrap.
        assertEquals("the whole title on one line", "Radiological anatomy".length(), title.getLineEnd(0));
        tap(screen(main), "Mediastinum");
        assertNotNull(findText(screen(main), "paratracheal stripe"));
        // The anatomy list's background is a ColorDrawable whose colour must equal the black
        // resource.
        assertEquals("anatomy on black", main.getColor(R.color.black),
                ((ColorDrawable) screen(main).findViewById(R.id.adapterView).getBackground()).getColor());
    }
}
