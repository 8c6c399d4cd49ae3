package com.valrivio.fuzeapp.domain.model.meetings;

/** Answer to the creation of a content upload. */
public class UploadResponse {
}
