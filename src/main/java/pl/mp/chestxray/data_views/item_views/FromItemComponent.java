/*
 * Abstract base for components whose data is ItemData.
 */
package pl.mp.chestxray.data_views.item_views;

import android.content.Context;

import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.Component;

public abstract class FromItemComponent extends Component<ItemData> {

    public FromItemComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }
}
