package com.valrivio.fuzeapp.domain.model.chat.message;

/** Description of one URL. */
public class UrlContentResponse {
}
