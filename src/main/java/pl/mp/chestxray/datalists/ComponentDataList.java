/*
 * DataList of ComponentData, created with a list of items and a total count passed to the base
 * class.
 */
package pl.mp.chestxray.datalists;

import java.util.List;

import pl.mp.chestxray.data.ComponentData;

public class ComponentDataList extends DataList<ComponentData> {
    public ComponentDataList(List<ComponentData> items, int total) {
        super( items, total );
    }
}
