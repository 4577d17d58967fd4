/*
 * Static lookup from component type names to rounded icon drawables, filled once when the class
 * loads.
 */
package pl.mp.chestxray.helpers;

import java.util.HashMap;
import java.util.Map;

import pl.mp.chestxray.R;

public class RoundedIconMap {

    private static Map<String, Integer> icons = new HashMap<>();

    static {
        put("radiological_anatomy", R.drawable.ra);
        put("radiological_checklist", R.drawable.rc);
        put("visual_search", R.drawable.vs);
    }

    private static void put(String component, int icon) {
        icons.put(component, icon);
    }

    public static int getIcon(String componentType) {
        // Unknown types return 0, which callers must treat as "no icon"; the check also avoids
        // unboxing a null.
        if(!icons.containsKey(componentType)) return 0;
        return icons.get(componentType);
    }
}
