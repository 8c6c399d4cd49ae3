package com.valrivio.fuzeapp.domain.model.chat.message;

/** Body asking the meetings service to describe URLs. */
public class UrlContentRequest {
}
