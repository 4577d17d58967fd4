/*
 * Shows an ItemData as a pathology box: after the base setup, title and text turn white and bold,
 * "see more" is shown, and the p image is set.
 */
package pl.mp.chestxray.data_views.component_views.box_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;

public class PathologyBoxComponent extends RoundedBoxComponent<ItemData> {
    public PathologyBoxComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        setTitleColor(R.color.white);
        setTextColor(R.color.white);
        setSeeMoreVisibility(true);
        setImage(R.drawable.p);
        setTextBold();
    }
}
