/*
 * Supported regions, each tied to a string key. toString returns that key, and fromString looks it
 * up in a map filled once when the enum loads, returning null for an unknown key.
 */
package ru.welderex.mydocapp.common;

import java.util.HashMap;
import java.util.Map;

public enum Regions {
    COSTROMA("ru.welderex.mydoc.current_selected_costroma_state"),
    BELGOROD("ru.welderex.mydoc.current_selected_belgorod_state"),
    TAMBOV("ru.welderex.mydoc.current_selected_tambov_state"),
    NULLREGION("null_region");

    private final String region;
    private static final Map<String, Regions> stringToEnum = new HashMap<>();

    static {
        for (Regions value : values())
            stringToEnum.put(value.toString(), value);
    }

    Regions(String region) {
        this.region = region;
    }

    public static Regions fromString(String symbol) {
        return stringToEnum.get(symbol);
    }

    public String toString() {
        return region;
    }
}
