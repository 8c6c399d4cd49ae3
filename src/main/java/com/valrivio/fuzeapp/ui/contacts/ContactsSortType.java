package com.valrivio.fuzeapp.ui.contacts;

/** How a contact search lists its results: all together, or by department. */
public enum ContactsSortType {
    ALL,
    DEPARTMENTS
}
