/*
 * Shows a ComponentData as an important-point box by applying makeImportantBox after the base
 * rounded-box setup.
 */
package pl.mp.chestxray.data_views.component_views.box_views;

import android.content.Context;

import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.RoundedBoxComponent;

public class ImportantPointBoxComponent extends RoundedBoxComponent<ComponentData> {
    public ImportantPointBoxComponent(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected void customizeView() {
        super.customizeView();
        makeImportantBox();
    }
}
