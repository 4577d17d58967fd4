/*
 * Static table from component type names to localised titles, read from string resources. init
 * must run before getTitle, because the map is null until then. Calling init again rebuilds the
 * map from the given context's strings.
 */
package pl.mp.chestxray.helpers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import pl.mp.chestxray.R;

/**
 * Titles for components (articles etc.)
 */
public class TitleMap {
    private static Map<String, String> titles;

    public static void init(Context ctx) {
        titles = new HashMap<>();

        put(ctx, "how_to", R.string.how_to);
        put(ctx, "chapter", R.string.chapter);

        put(ctx, "radiological_anatomy", R.string.radiological_anatomy);
        put(ctx, "radiological_checklist", R.string.radiological_checklist);
        put(ctx, "case_study", R.string.case_study);
        put(ctx, "pathology", R.string.pathology);

        put(ctx, "section_title", R.string.article);

        // article_intro intentionally reuses the chapter title.
        put(ctx, "article_intro", R.string.chapter);

        put(ctx, "visual_search", R.string.visual_search);

        put(ctx, "user_manual", R.string.how_to_use);
    }

    private static void put(Context ctx, String type, int id) {
        titles.put(type, ctx.getString(id));
    }

    public static String getTitle(String type) {
        // An unknown type throws rather than returning null, so every type shown must be
        // registered in init.
        if(!titles.containsKey(type)) throw new RuntimeException("No title for " + type);
        return titles.get(type);
    }
}
