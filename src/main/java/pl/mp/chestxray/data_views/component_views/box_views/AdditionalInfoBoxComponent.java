/*
 * Shows a ComponentData as an additional-information box. After the base rounded-box setup, the
 * additional-info layout and its background styling are applied on top.
 */
package pl.mp.chestxray.data_views.component_views.box_views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;

public class AdditionalInfoBoxComponent extends RoundedBoxComponent<ComponentData> {
    public AdditionalInfoBoxComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        makeAdditionalInfoBox();
    }

    @Override
    protected void customizeBackground(GradientDrawable drawable) {
        // The base background is built first, so the additional-info styling overrides its
        // defaults.
        super.customizeBackground(drawable);
        makeAdditionalInfoBoxBackground(drawable);
    }
}
