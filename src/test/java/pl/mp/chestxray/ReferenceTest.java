/*
 * Walks the reference panel opened by the main round button: fullscreen with two pictures and a
 * tooltip shown once, split to a start height by the toggle, resized by dragging its handle, and
 * closed by back. The panel's layout height and whether the action bar shows are the state checked
 * at each step.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

/** The reference pictures. */
public class ReferenceTest extends AppTest {

    @Test
    public void roundButtonOpensTheFrontAndLateralPicturesFullscreenThenSplitAndBackCloses() {
        MainActivity main = startMain();
        View panel = main.findViewById(R.id.reference_container);
        View handle = main.findViewById(R.id.reference_handle);
        main.findViewById(R.id.main_fab).performClick();
        settle(100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(main.getSupportActionBar().isShowing());
        // The pager holds two pages, the front and lateral pictures.
        assertEquals(2, ((ViewPager) panel.findViewById(R.id.viewPager)).getAdapter().getCount());
        int full = panel.getLayoutParams().height;
        // In fullscreen the panel is taller than its split start height.
        assertTrue(full > main.getResources().getDimension(R.dimen.reference_start_height));
        assertNotNull("tooltip", findText(main.findViewById(R.id.coordinator), "Tap to split the screen"));

        main.findViewById(R.id.toggle_fullscreen).performClick();
        settle(100);
        assertTrue(main.getSupportActionBar().isShowing());
        // Splitting sets the height to the start dimension, truncated to an int as layout params
        // hold it.
        assertEquals((int) main.getResources().getDimension(R.dimen.reference_start_height), panel.getLayoutParams().height);
        assertEquals(View.VISIBLE, handle.getVisibility());
        assertNull(findText(main.findViewById(R.id.coordinator), "Tap to split the screen"));

        // A move at y 300 sent straight to the handle, with no down event before it, sets the
        // panel to the coordinator's height minus 300, so its top follows the finger: a 1000 px
        // coordinator leaves a 700 px panel.
        MotionEvent drag = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_MOVE, 10, 300, 0);
        handle.dispatchTouchEvent(drag);
        assertEquals(main.findViewById(R.id.coordinator).getHeight() - 300, panel.getLayoutParams().height);

        main.findViewById(R.id.toggle_fullscreen).performClick();
        settle(100);
        // Back in fullscreen the tooltip does not show a second time.
        assertNull("the tooltip shows once", findText(main.findViewById(R.id.coordinator), "Tap to split the screen"));

        main.onBackPressed();
        settle(100);
        // Back closes the panel and brings the action bar back.
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(main.getSupportActionBar().isShowing());
    }
}
