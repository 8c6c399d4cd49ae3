package com.valrivio.fuzeapp.domain.model.chat.message;

/** A call event carried in chat data. */
public class Call {
}
