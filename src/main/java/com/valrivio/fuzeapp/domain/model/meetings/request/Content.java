package com.valrivio.fuzeapp.domain.model.meetings.request;

/** Body that adds a URL as meeting content. */
public class Content {

    /** Body that removes a URL from the meeting content. */
    public static class UrlData {
    }
}
