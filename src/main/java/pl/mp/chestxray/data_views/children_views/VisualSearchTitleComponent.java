/*
 * Title block for visual search, built from a text component. The leading part of the text, up to
 * the first closing h1 tag, becomes the title, and the rest of the text is written back to the
 * shared data. Each customised view adds its favourite icon to a static list, which is passed to a
 * FavouriteListener for the grandparent data.
 */
package pl.mp.chestxray.data_views.children_views;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data_views.component_views.TextComponent;
import pl.mp.chestxray.helpers.FavouriteListener;
import pl.mp.chestxray.storage.Queries;

class VisualSearchTitleComponent extends TextComponent {

    /**
     * Shared by all instances and cleared by ViewPagerChildrenView.customizeView.
     */
    public static final List<View> favouriteViews = new ArrayList<>();
    private String title;

    public VisualSearchTitleComponent(TextComponent base) {
        super(base.getData(), base.getMainActivity());

        String text = base.getData().getText();
        // Example: in "<h1>Lung</h1> body", "</h1>" starts at 8, so index is 13, the title is
        // "<h1>Lung</h1>" and the data text becomes "body".
        int index = text.indexOf("</h1>") + 5;
        title = text.substring(0, index);
        String trimmed = text.substring(index).trim();
        base.getData().setText(trimmed);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.visual_search_title;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public void customizeView() {
        super.customizeView();
        favouriteViews.add(findViewById(R.id.favourite));
        setText(title, R.id.text);
        new FavouriteListener(Queries.getParentOf(Queries.getParentOf(getData())), favouriteViews);

    }
}
