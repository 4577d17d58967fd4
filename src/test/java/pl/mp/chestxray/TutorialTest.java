package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tutorial. */
public class TutorialTest extends AppTest {

    @Test
    public void pagesThroughOnePagePerPictureAndGotItOpensTheMainScreen() {
        MyTutorialActivity tutorial = Robolectric.buildActivity(MyTutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        Button prev = tutorial.findViewById(R.id.tutorial_prev);
        Button next = tutorial.findViewById(R.id.tutorial_next);
        // Nine pages, so their indexes run from 0 to 8.
        assertEquals(9, pager.getAdapter().getCount());
        // INVISIBLE rather than GONE: on the first page the previous button is hidden but still
        // takes its place in the layout.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Previous", prev.getText().toString());
        prev.performClick();
        assertEquals(0, pager.getCurrentItem());

        // From page 0, eight clicks reach index 8, the last page, where next turns into "Got it";
        // the ninth click below leaves the tutorial.
        for (int page = 0; page < 8; page++) next.performClick();
        assertEquals("Got it", next.getText().toString());
        next.performClick();
        // Robolectric only records the intent, so the main screen is not actually built; the test
        // checks which class the intent names.
        assertEquals(MainActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void closeOpensTheMainScreenToo() {
        MyTutorialActivity tutorial = Robolectric.buildActivity(MyTutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.tutorial_close).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }
}
