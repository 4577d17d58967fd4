/*
 * Static color adjustments in HSV space and on alpha; the private constructor blocks
 * instantiation.
 */
package pl.mp.chestxray.helpers;

import android.graphics.Color;

public class ColorUtility {

    private ColorUtility() {

    }

    public static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Value is scaled by 0.75, so 0.8 becomes 0.6, while hue and saturation stay.
        hsv[2] *= 0.75f; // value component
        return Color.HSVToColor(hsv);
    }

    /**
     * Moves HSV value a quarter of the way to 1, for example 0.6 becomes 0.7.
     */
    public static int lighter(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = (float) (1 - (1 - hsv[2]) * 0.75);
        return Color.HSVToColor(hsv);
    }

    public static int moreAlpha(int color) {
        // Alpha becomes 128, about half opaque, whatever the input alpha was.
        return Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
    }
}
