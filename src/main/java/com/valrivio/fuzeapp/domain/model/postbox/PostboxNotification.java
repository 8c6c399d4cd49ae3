package com.valrivio.fuzeapp.domain.model.postbox;

/** A notification kept by Postbox, carrying a payload of type T. */
public class PostboxNotification<T> {
}
