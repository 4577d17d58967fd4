/*
 * Static lookup of resolved color ints keyed by content type or style name: background, action
 * bar, text, "amser" and mark colors. init must run with a context before any getter, since every
 * map is null until then, and calling it again rebuilds all maps. Unknown keys fall back to purple
 * for background, bar and mark colors, white for text and red for amser.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import pl.mp.chestxray.R;

public class ColorMap {
    private static Map<String, Integer> colors;
    private static Map<String, Integer> barColors;
    private static Map<String, Integer> textColors;
    private static Map<String, Integer> amser;
    private static Map<String, Integer> markColors;
    private static int def;
    private static int defText;
    private static int defAmser;

    public static void init(Context context) {
        def = ViewUtility.getColor(context, R.color.purple);
        defText = ViewUtility.getColor(context, R.color.white);
        defAmser = ViewUtility.getColor(context, R.color.red);

        colors = new HashMap<>();
        barColors = new HashMap<>();
        textColors = new HashMap<>();
        amser = new HashMap<>();
        markColors = new HashMap<>();
        put(context, "how_to", R.color.how_to, R.color.white);
        put(context, "radiological_anatomy", R.color.radio_anatomy, R.color.white, R.color.white);
        put(context, "radiological_checklist", R.color.radio_check, R.color.white);
        put(context, "case_study", R.color.black, R.color.white);
        put(context, "frequency_of_visualization", R.color.important_point, R.color.white);
        put(context, "pathology", R.color.pathology, R.color.white);
        put(context, "important_point_box", R.color.important_point, R.color.white);
        put(context, "important_point_box_black", R.color.important_point, R.color.white);
        put(context, "visual_search", R.color.visual_search, R.color.white);
        put(context, "additional_information_box", R.color.white, R.color.black);
        put( context, "root", R.color.purple, R.color.white );
        put( context, "chapter", R.color.chapter_purple, R.color.white );
        // Must follow the put for "chapter", which would otherwise overwrite it; chapter bars
        // become purple while chapter backgrounds stay chapter_purple.
        putBarColor( context, "chapter", R.color.purple );
        // Only white, black and purple have mark colors; any other key falls back to purple.
        putMarkColor( context, "white", R.color.light_purple_1 );
        putMarkColor( context, "black", R.color.white );
        putMarkColor( context, "purple", R.color.white );
        // Five-argument entries set amser explicitly: getAmserColor("white") gives red, whereas
        // "how_to" from the four-argument form gives white.
        put( context, "white", R.color.white, R.color.black, R.color.red );
        put( context, "gray", R.color.tab_back, R.color.black, R.color.red );
        put( context, "case_study_intro", R.color.white, R.color.black );
        put( context, "black", R.color.black, R.color.white );
        put( context, "purple", R.color.purple, R.color.white );
        put( context, "transparent", R.color.transparent, R.color.black, R.color.red );
    }

    /**
     * Background and bar share colorId, and amser is always white here.
     */
    private static void put(Context context, String type, int colorId, int textId) {
        colors.put(type, ViewUtility.getColor(context, colorId));
        barColors.put(type, ViewUtility.getColor(context, colorId));
        textColors.put(type, ViewUtility.getColor(context, textId));
        amser.put(type, ViewUtility.getColor(context, R.color.white));
    }

    private static void putBarColor(Context context, String type, int colorId) {
        barColors.put(type, ViewUtility.getColor(context, colorId));
    }

    private static void putMarkColor(Context context, String type, int colorId) {
        markColors.put(type, ViewUtility.getColor(context, colorId));
    }

    /**
     * Like the four-argument form, but with amser taken from amserId.
     */
    private static void put(Context context, String type, int colorId, int textId, int amserId) {
        colors.put(type, ViewUtility.getColor(context, colorId));
        barColors.put(type, ViewUtility.getColor(context, colorId));
        textColors.put(type, ViewUtility.getColor(context, textId));
        amser.put(type, ViewUtility.getColor(context, amserId));
    }

    public static int getColor(String key) {

        // Checking containsKey first means an unknown key yields the purple default instead of a
        // null lookup result.
        return colors.containsKey(key) ? colors.get(key) : def;
    }

    public static int getMarkColor(String key) {

        return markColors.containsKey(key) ? markColors.get(key) : def;
    }

    public static int getBarColor(String key) {

        return barColors.containsKey(key) ? barColors.get(key) : def;
    }

    public static int getTextColor(String key) {

        // getTextColor("additional_information_box") gives black, while an unlisted key gives the
        // white default.
        return textColors.containsKey(key) ? textColors.get(key) : defText;
    }

    public static int getAmserColor(String key) {

        return amser.containsKey(key) ? amser.get(key) : defAmser;
    }
}
