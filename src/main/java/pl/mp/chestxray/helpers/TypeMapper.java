package pl.mp.chestxray.helpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping class names to integers. Useful for creating fixed-size arrays (i.e. arrays which size remains constant),
 * for elements of which we don't know the class names at the compile time. This class can also be used to easily map strings to
 * integers.
 */
public class TypeMapper {
    private static Map<String, Integer> mapping = new HashMap<String, Integer>();

    /**
     * Ids must stay below this limit so they can index arrays of this length. Raise it before the
     * first mapping that would exceed it.
     */
    public static int expectedSize = 30; // expected maximum size of mapping (hash map)

    private TypeMapper() {

    }

    /**
     * Assigns ids 0, 1, 2… in the order names are first seen. The same name always gets the same
     * id within a run, but ids depend on call order. The 31st distinct name throws.
     */
    public static Integer getMapping(String className) {
        if(mapping.containsKey(className)) {
            return mapping.get(className);
        } else {
            int size = mapping.size();
            if(size >= expectedSize) throw new RuntimeException("TypeManager.expectedSize should be larger!");
            mapping.put(className, size);
            return size;
        }
    }

    public static int size() {
        return mapping.size();
    }
}
