package com.valrivio.fuzeapp.domain.model.rolodex;

/** Result of a Rolodex contact search. */
public class RolodexResponse {

    /** A contact found by a resolution query. */
    public static class ContactResponse {
    }
}
