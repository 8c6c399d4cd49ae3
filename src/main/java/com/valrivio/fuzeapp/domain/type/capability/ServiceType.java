package com.valrivio.fuzeapp.domain.type.capability;

/** Names of the external services a user can connect; the JSON values equal the constant names. */
public enum ServiceType {
    googleCalendar,
    office365Calendar
}
