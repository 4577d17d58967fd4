/*
 * Holds a list of items together with a total count.
 */
package pl.mp.chestxray.datalists;

import java.util.ArrayList;
import java.util.List;

public class DataList<T> {
    private List<T> items = new ArrayList<>();
    private int total;

    public DataList (List<T> items, int total) {
        this.items = items;
        this.total = total;
    }

    public DataList () {}

    public List<T> getItems() {
        return items;
    }

    /**
     * True when total is non-zero and the item count does not exceed it: 3 items with total 10
     * gives true, and the no-argument constructor's empty list with total 0 gives false.
     */
    public boolean isFull() {
        return items.size() <= total && total != 0;
    }
}
