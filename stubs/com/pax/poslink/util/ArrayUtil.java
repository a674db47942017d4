package com.pax.poslink.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/* Collection helpers of the POSLink library (the library's own class is not served). */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    /** Every key mapped to the given value, in the map's order. */
    public static <K, V> List<K> getKeyListFromValue(Map<K, V> map, V value) {
        List<K> keys = new ArrayList<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    /** Whether the list holds any element of the sub-list (an empty sub-list is never held). */
    public static <T> boolean listContainsSubList(List<T> list, List<T> subList) {
        for (T item : subList) {
            if (list.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
