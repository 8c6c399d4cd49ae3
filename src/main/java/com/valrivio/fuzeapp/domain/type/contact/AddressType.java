package com.valrivio.fuzeapp.domain.type.contact;

/** Postal address type; the JSON values equal the constant names. */
public enum AddressType {
    work,
    home,
    other
}
