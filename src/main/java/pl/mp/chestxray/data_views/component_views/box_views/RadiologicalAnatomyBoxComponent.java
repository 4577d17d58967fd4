/*
 * Shows an ItemData as a radiological anatomy box: white title and text, visible "see more", and
 * the ra image. Unlike some boxes, its text is not made bold.
 */
package pl.mp.chestxray.data_views.component_views.box_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;

public class RadiologicalAnatomyBoxComponent extends RoundedBoxComponent<ItemData> {
    public RadiologicalAnatomyBoxComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        setSeeMoreVisibility(true);
        setTitleColor(R.color.white);
        setTextColor(R.color.white);
        setImage(R.drawable.ra);
    }
}
