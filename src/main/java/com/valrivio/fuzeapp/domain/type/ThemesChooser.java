package com.valrivio.fuzeapp.domain.type;

/** App theme choice. */
public enum ThemesChooser {
    SYSTEM_DEFAULT,
    LIGHT,
    DARK
}
