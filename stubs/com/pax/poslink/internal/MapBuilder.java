package com.pax.poslink.internal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/* Builds an unmodifiable map in insertion order (the POSLink library's own class is not served). */
public final class MapBuilder<K, V> {
    private final Map<K, V> map = new LinkedHashMap<>();

    private MapBuilder() {
    }

    public static <K, V> MapBuilder<K, V> create() {
        return new MapBuilder<>();
    }

    public static <K, V> MapBuilder<K, V> builder() {
        return new MapBuilder<>();
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }
}
