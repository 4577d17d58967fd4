/*
 * Shows an ItemData as a radiological checklist box with white bold text, visible "see more" and
 * the rc image.
 */
package pl.mp.chestxray.data_views.component_views.box_views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;
import pl.mp.chestxray.helpers.ColorMap;

public class RadiologicalChecklistBoxComponent extends RoundedBoxComponent<ItemData> {
    public RadiologicalChecklistBoxComponent(ItemData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        setTitleColor(R.color.white);
        setTextColor(R.color.white);
        setSeeMoreVisibility(true);
        setImage(R.drawable.rc);
        setTextBold();
        // The color is looked up by getType here, not by getColorType.
        setBackgroundColor(ColorMap.getColor(getData().getType()));
    }

    @Override
    protected void customizeBackground(GradientDrawable drawable) {
        // The base background is skipped and the drawable is not changed; only the radio_check
        // color is applied.
        setBackgroundColor(R.color.radio_check);
    }
}
