/*
 * DataList of ItemData, created through the base class's no-argument constructor.
 */
package pl.mp.chestxray.datalists;

import pl.mp.chestxray.data.ItemData;

public class ItemDataList extends DataList<ItemData> {

}
