package com.valrivio.fuzeapp.domain.model.chat.request;

/** What a reaction request does; the JSON values equal the constant names. */
public enum Operation {
    add,
    remove
}
