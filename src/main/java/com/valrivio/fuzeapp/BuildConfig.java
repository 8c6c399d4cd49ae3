package com.valrivio.fuzeapp;

/** Build constants (the Android Gradle plugin would generate this class). */
public final class BuildConfig {
    public static final String FLAVOR = "fuze";

    private BuildConfig() {
    }
}
