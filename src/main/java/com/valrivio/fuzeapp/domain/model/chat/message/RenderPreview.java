package com.valrivio.fuzeapp.domain.model.chat.message;

import com.google.gson.annotations.SerializedName;

/** Where a rendered preview of a content file can be loaded. */
public class RenderPreview {

    @SerializedName("preview_url")
    private String mPreviewUrl;

    public final String getPreviewUrl() {
        return mPreviewUrl;
    }
}
