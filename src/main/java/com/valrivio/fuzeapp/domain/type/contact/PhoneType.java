package com.valrivio.fuzeapp.domain.type.contact;

/** Phone number type; the JSON values equal the constant names. */
public enum PhoneType {
    mobile,
    other
}
