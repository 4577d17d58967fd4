/*
 * Draws a section header in the favourites list. The data title is mapped through TitleMap for
 * display, and the text background takes the colour ColorMap gives that title, with more alpha
 * applied. The title key "chapter" instead gets colour 0, which is fully transparent.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.ColorUtility;
import pl.mp.chestxray.helpers.TitleMap;

public class FavouritesHeaderComponent extends Component<ChildData> {

    public FavouritesHeaderComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        setText(TitleMap.getTitle(getData().getTitle()));

        int color = ColorMap.getColor(getData().getTitle());
        color = ColorUtility.moreAlpha(color);

        if (getData().getTitle().equals("chapter")) {
            color = 0;
        }
        view.findViewById(R.id.text).setBackgroundColor(color);
    }

    @Override
    public String getTitle() {
        // The screen title is always the favourites string resource, not the data's title.
        return ctx.getString(R.string.favourites);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.favourites_header;
    }
}
