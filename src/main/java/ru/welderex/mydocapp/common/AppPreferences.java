/*
 * Preference keys for the cached location. toString returns the raw key, so callers use it
 * directly as the SharedPreferences name.
 */
package ru.welderex.mydocapp.common;

public enum AppPreferences {
    LATITUDE("latitude"),
    LONGITUDE("longitude");

    private final String preference;

    AppPreferences(String preference) {
        this.preference = preference;
    }

    public String toString() {
        return preference;
    }
}
