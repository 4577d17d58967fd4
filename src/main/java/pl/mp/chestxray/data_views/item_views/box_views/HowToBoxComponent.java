/*
 * Configures a rounded item box so that, after the base box setup has run, it shows a white title,
 * the see-more control and the how-to drawable as its image.
 */
package pl.mp.chestxray.data_views.item_views.box_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;

public class HowToBoxComponent extends RoundedBoxComponent<ItemData> {

    public HowToBoxComponent(ItemData data, Context context) {
        super(data, context);
    }

    @Override
    protected void customizeView() {
        super.customizeView ();
        setTitleColor (R.color.white);
        setSeeMoreVisibility(true);
        setImage (R.drawable.q);
    }
}
