/*
 * Checks the section rows on the root screen: each section's Roman numeral, its gradient and
 * divider colours taken from parallel colour arrays, and showing or hiding its chapters. The tests
 * expect the colour index to follow the numeral, so "I" takes entry 1 of each array and a section
 * with no numeral takes entry 0. A chapter row is also built straight from JSON through the
 * component factory to cover a chapter with no number.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;

import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.ComponentFactory;

/** The main screen. */
public class MainScreenTest extends AppTest {

    @Test
    public void sectionsShowNumeralGradientAndDividerAndOpenTheirChapters() {
        MainActivity main = startMain();
        View basics = section(main, "Basics");
        assertEquals("I", ((TextView) basics.findViewById(R.id.roman_number)).getText().toString());
        String[] start = main.getResources().getStringArray(R.array.section_gradient_start);
        String[] stop = main.getResources().getStringArray(R.array.section_gradient_stop);
        // Basics shows numeral I, so its colours come from index 1 of the start and stop arrays;
        // the gradient must hold exactly these two colours in this order.
        assertArrayEquals(new int[]{Color.parseColor(start[1]), Color.parseColor(stop[1])},
                ((GradientDrawable) basics.getBackground()).getColors());
        // The divider under the section title takes its colour from index 1 of the divider array
        // as well.
        assertEquals(Color.parseColor(main.getResources().getStringArray(R.array.section_divider)[1]),
                ((ColorDrawable) basics.findViewById(R.id.section_title_divider).getBackground()).getColor());
        assertNull("chapters start hidden", findText(screen(main), "Reading a chest X-ray"));

        // Tapping the section's title toggles its chapters: the first tap shows them, the second
        // removes them from the screen again.
        tap(screen(main), "Basics");
        assertEquals(View.VISIBLE, findText(screen(main), "Reading a chest X-ray").getVisibility());
        tap(screen(main), "Basics");
        assertNull(findText(screen(main), "Reading a chest X-ray"));

        // The collapse switch acts on all sections at once: one tap shows both the first chapter
        // and Pneumothorax, a second tap removes them.
        tap(main.findViewById(R.id.collapse_switch));
        assertEquals(View.VISIBLE, findText(screen(main), "Reading a chest X-ray").getVisibility());
        assertEquals(View.VISIBLE, findText(screen(main), "Pneumothorax").getVisibility());
        tap(main.findViewById(R.id.collapse_switch));
        assertNull(findText(screen(main), "Pneumothorax"));
    }

    @Test
    public void sectionWithoutNumeralTakesTheFirstColours() {
        MainActivity main = startMain();
        View intro = section(main, "Introduction");
        String[] start = main.getResources().getStringArray(R.array.section_gradient_start);
        // Only the first gradient colour is compared; a section without a numeral takes index 0
        // and shows an empty numeral.
        assertEquals(Color.parseColor(start[0]), ((GradientDrawable) intro.getBackground()).getColors()[0]);
        assertEquals("", ((TextView) intro.findViewById(R.id.roman_number)).getText().toString());
    }

    @Test
    public void chapterWithoutNumberShowsNoNumber() {
        MainActivity main = startMain();
        // The JSON gives no chapter number, so the row must show an empty number field beside the
        // title.
        ItemData chapter = new Gson().fromJson("{\"id\": 99, \"type\": \"chapter\", \"title\": \"Unnumbered\"}", ItemData.class);
        View row = ComponentFactory.getComponent(chapter, main).getView();
        assertEquals("", ((TextView) row.findViewById(R.id.chapter)).getText().toString());
        assertEquals("Unnumbered", ((TextView) row.findViewById(R.id.text)).getText().toString());
    }

    /**
     * Climbs from the title text through its parents to the nearest view with the container id,
     * the section row that holds the numeral, background and divider; the title must sit inside
     * such a container.
     */
    private static View section(MainActivity main, String title) {
        View view = findText(screen(main), title);
        while (view.getId() != R.id.container) view = (View) view.getParent();
        return view;
    }
}
