package com.valrivio.fuzeapp.data.util;

/** Helpers for people's names. */
public final class NameUtils {

    private NameUtils() {
    }

    /** The parts that are not empty, trimmed and joined by a space ("Ann", null gives "Ann"). */
    public static String getNameString(String first, String second) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{first, second}) {
            if (part != null && !part.trim().isEmpty()) {
                name.append(name.length() > 0 ? " " : "").append(part.trim());
            }
        }
        return name.toString();
    }

    /** The first word of a full name ("Dan Lee" gives "Dan"); an empty string for a null or blank name. */
    public static String getFirstName(String fullName) {
        if (fullName == null || fullName.trim().isEmpty()) {
            return "";
        }
        return fullName.trim().split("\\s+")[0];
    }
}
