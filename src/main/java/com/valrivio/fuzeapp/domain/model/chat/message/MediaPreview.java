package com.valrivio.fuzeapp.domain.model.chat.message;

/** A preview of a message's media file. */
public class MediaPreview {

    private String mUrl;

    public final void setUrl(String url) {
        mUrl = url;
    }
}
