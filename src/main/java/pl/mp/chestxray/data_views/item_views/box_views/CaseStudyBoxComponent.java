/*
 * Configures a rounded item box so that, after the base box setup has run, it shows the see-more
 * control, the case study drawable as its image and a white title.
 */
package pl.mp.chestxray.data_views.item_views.box_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;

public class CaseStudyBoxComponent extends RoundedBoxComponent<ItemData> {

    public CaseStudyBoxComponent(ItemData data, Context context) {
        super(data, context);
    }

    @Override
    protected void customizeView() {
        super.customizeView ();
        setSeeMoreVisibility (true);
        setImage (R.drawable.cs);
        setTitleColor (R.color.white);
    }
}
