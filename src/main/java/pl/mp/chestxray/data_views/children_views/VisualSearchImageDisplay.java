/*
 * Image component for visual search with its own layout and a black background. It shows the image
 * at half the screen height, with the width scaled to keep the image's aspect ratio.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data_views.component_views.ImageComponent;
import pl.mp.chestxray.helpers.ViewUtility;

class VisualSearchImageDisplay extends ImageComponent {
    public VisualSearchImageDisplay(ComponentData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.image_component_visual_search;
    }

    @Override
    protected double[] getScaledDimensions() {
        // Example: on a 2000 px tall screen, dimension is 1000. A 1500x3000 image gives a
        // multiplier of 1000/3000 and a width of 500.
        double dimension = ViewUtility.getScreenHeight(ctx) / 2;
        double multiplier = dimension / ((double) getData().getHeightPixels());
        return new double[] {
                multiplier * getData().getWidthPixels(),
                dimension
        };
    }

    @Override
    public String getBackground() {
        return "black";
    }
}
