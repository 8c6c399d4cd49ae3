package com.valrivio.fuzeapp.domain.type.contact;

/** Email address type; the JSON values equal the constant names. */
public enum EmailType {
    work,
    home,
    other
}
