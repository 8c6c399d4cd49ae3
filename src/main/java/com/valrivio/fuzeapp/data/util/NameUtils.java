package com.valrivio.fuzeapp.data.util;

/** Helpers for people's names. */
public final class NameUtils {

    private NameUtils() {
    }

    /** The first word of a full name ("Dan Lee" gives "Dan"); an empty string for a null or blank name. */
    public static String getFirstName(String fullName) {
        if (fullName == null || fullName.trim().isEmpty()) {
            return "";
        }
        return fullName.trim().split("\\s+")[0];
    }
}
