/*
 * Abstract base for ItemData components drawn with the simple_list_element layout. Subclasses such
 * as ArticleComponent fill in its text and click handling.
 */
package pl.mp.chestxray.data_views.item_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;

public abstract class SimpleListElementComponent extends FromItemComponent {

    public SimpleListElementComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.simple_list_element;
    }
}
