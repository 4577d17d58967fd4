/*
 * Shows an ItemData as a visual search box with white bold text, visible "see more" and the vs
 * image, and hides the main floating action button.
 */
package pl.mp.chestxray.data_views.component_views.box_views;

import android.content.Context;
import android.view.View;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;

public class VisualSearchBoxComponent extends RoundedBoxComponent<ItemData> {
    public VisualSearchBoxComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        setTitleColor(R.color.white);
        setTextColor(R.color.white);
        setSeeMoreVisibility(true);
        setImage(R.drawable.vs);
        setTextBold();
    }

    @Override
    public void manageFabs() {
        // The base class sets up the buttons first; hiding mainFab afterwards overrides whatever
        // it chose.
        super.manageFabs();
        mainFab.setVisibility(View.GONE);
    }
}
