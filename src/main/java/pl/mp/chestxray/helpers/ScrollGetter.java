/*
 * Estimates how far an adapter view is scrolled by adding how far its first visible child sits
 * above the top to the remembered heights of all positions before it. Heights are cached per
 * position as items appear, so the estimate improves as more of the list is seen.
 */
package pl.mp.chestxray.helpers;

import android.view.View;
import android.widget.AdapterView;

import java.util.Dictionary;
import java.util.Hashtable;

public class ScrollGetter {
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<>();

    public int getScroll(AdapterView adapterView) {
        View c = adapterView.getChildAt(0);
        if (c != null) {
            int scrollY = -c.getTop();
            listViewItemHeights.put(adapterView.getFirstVisiblePosition(), c.getHeight());
            for (int i = 0; i < adapterView.getFirstVisiblePosition(); ++i) {
                // Positions never seen as the first visible item add nothing.
                if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                    scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
            }

            // If position 0 was never recorded, the screen height is returned instead of the sum.
            if(listViewItemHeights.get(0) == null) {
                return ViewUtility.getScreenHeight(adapterView.getContext());
            }

            return scrollY;
        }

        return 0;
    }
}
