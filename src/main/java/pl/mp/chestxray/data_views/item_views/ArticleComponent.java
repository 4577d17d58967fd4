/*
 * A list row showing an ItemData's title. Its own title comes from its parent, and a click opens a
 * parent component chosen by ComponentUtils.
 */
package pl.mp.chestxray.data_views.item_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.ComponentUtils;

public class ArticleComponent extends SimpleListElementComponent {

    public ArticleComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        setText(getData().getTitle());
    }

    @Override
    public String getTitle() {
        // With no parent the title is "". If the parent's data is an ItemData with a number, it is
        // chapter_string formatted with that number. Otherwise the parent's own title is used.
        return parent != null ?
                parent.getData() instanceof ItemData && ((ItemData) parent.getData()).getNumber() != null ?
                        ctx.getString(R.string.chapter_string, ((ItemData) parent.getData()).getNumber()) : parent.getTitle() : "";
    }

    @Override
    public void onClick() {
        // The resolved parent, not this row, is passed to the click callback.
        final Component root = ComponentUtils.getParentComponentWithScrollToChild(getData(), this, ctx);
        getComponentClickCallback().onComponentClick(root);
    }
}
