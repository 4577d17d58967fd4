/*
 * Presents a chapter item, with a chapter label and title, whose visible children are its
 * grandchildren. The direct children are flattened one level. The label is built from the chapter
 * number, and a numberless item falls back to a name looked up from its type. When a context view
 * is needed, it hands out a ChapterComponent built on a copy of the data.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;
import android.widget.TextView;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.item_views.ChapterComponent;
import pl.mp.chestxray.data_views.item_views.FromItemComponent;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.helpers.TitleMap;
import pl.mp.chestxray.helpers.ViewUtility;

public class ChapterChildrenListComponent extends FromItemComponent {

    public ChapterChildrenListComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    public Stream<Component> getChildren() {
    // Replaces each direct child with that child's own children and concatenates the results, so
    // sections disappear and only their entries are listed.
    return Stream.of(super.getChildren()).map(new Stream.Function<Component, Stream<Component>>() {
        @Override
        public Stream<Component> apply(Component input) {
            return input.getChildren();
        }
    }).flatten(Component.class);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.chapter_compoment;
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        ((TextView)view.findViewById(R.id.chapter)).setText(ViewUtility.getChapterNumber(getData().getNumber(), getTitle()));
        setText(getData().getTitle());
    }

    @Override
    public String getTitle() {
        // With no number, the title comes from the type mapping. Otherwise it comes from the
        // chapter string below.
        if(getData().getNumber() == null)
            return TitleMap.getTitle(getData().getType());
        else
            return getChapterString();
    }

    private String getChapterString() {
        Integer number = getData().getNumber();
        // Chapter number 0 uses the item's own title instead of a numbered label. For example,
        // number 3 yields the formatted chapter_string resource with 3.
        if(number == 0)
            return getData().getTitle();
        else
            return ctx.getString(R.string.chapter_string, number);
    }

    @Override
    public Component getComponentForContext() {
        // Works on a copy, so marking it as type data and carrying over the opened child does not
        // change this component's data.
        ItemData copy = (ItemData) getData().copy();
        copy.setTypeData(true);
        copy.setCurrentOpenedChildrenData(getData().getCurrentOpenedChildrenData());
        return new ChapterComponent(copy, ctx);
    }

}
