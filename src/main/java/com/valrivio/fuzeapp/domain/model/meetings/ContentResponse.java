package com.valrivio.fuzeapp.domain.model.meetings;

/** A content item (file or URL) of the meetings service. */
public class ContentResponse {
}
