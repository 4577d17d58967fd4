/*
 * Shows a section title as unselectable text with a favourite icon and an upper blur.
 * hideUpperBlur and hideFavourite only set flags, and customizeView reads them. They must
 * therefore be called before the view is customised to take effect. Neither flag is ever reset.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.helpers.FavouriteListener;
import pl.mp.chestxray.helpers.FontFaceManager;

public class SectionTitleComponent extends DefaultComponent {

    private boolean hideUpperBlur;
    private boolean hideFavourite;

    public SectionTitleComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    public void customizeView() {
        super.customizeView();
        setText(getData().getTitle());
        FontFaceManager.setTypeface(findViewById(R.id.text), "TodaySHOP-Medium.otf");
        makeTextsUnselectable();

        List<View> favIcons = new ArrayList<View>();
        favIcons.add(view.findViewById(R.id.favourite));
        // FavouriteListener is handed the icon list; the instance is not kept by this class.
        new FavouriteListener(getData(), favIcons);

        // The listener is created even when the icon is hidden; the flag only changes visibility.
        if (hideFavourite) {
            View favourite = view.findViewById(R.id.favourite);
            favourite.setVisibility(View.GONE);
        }

        View upperBlur = findViewById(R.id.up_blur);
        // Set to GONE or VISIBLE on every call, so the view always matches the flag.
        upperBlur.setVisibility(hideUpperBlur ? View.GONE : View.VISIBLE);
    }

    public void hideUpperBlur() {
        hideUpperBlur = true;
    }

    public void hideFavourite() {
        hideFavourite = true;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.section_title_component;
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
