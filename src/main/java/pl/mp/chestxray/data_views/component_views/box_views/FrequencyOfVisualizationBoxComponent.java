/*
 * Shows a ComponentData as a frequency-of-visualization box with a fixed background color and no
 * click action.
 */
package pl.mp.chestxray.data_views.component_views.box_views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;

public class FrequencyOfVisualizationBoxComponent extends RoundedBoxComponent<ComponentData> {
    public FrequencyOfVisualizationBoxComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        makeFrequencyOfVisualizationBox();
    }

    @Override
    protected void customizeBackground(GradientDrawable drawable) {
        // The base background is skipped and the drawable left untouched; only the freq_of_opt
        // color is applied.
        setBackgroundColor(R.color.freq_of_opt);
    }

    @Override
    public void onClick() {

    }
}
