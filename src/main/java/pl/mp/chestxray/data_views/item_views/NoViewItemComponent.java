/*
 * Abstract base for ItemData components that have no view: getView returns null and asking for a
 * layout fails.
 */
package pl.mp.chestxray.data_views.item_views;

import android.content.Context;
import android.view.View;

import pl.mp.chestxray.data.ItemData;

public abstract class NoViewItemComponent extends FromItemComponent {
    public NoViewItemComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected int getBaseLayoutId() {
        // Any attempt to get a layout throws, naming the data type.
        throw new RuntimeException(String.format("This component (%s) has no view!", getData().getType()));
    }

    @Override
    public View getView() {
        return null;
    }
}
