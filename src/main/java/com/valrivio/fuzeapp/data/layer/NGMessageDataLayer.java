package com.valrivio.fuzeapp.data.layer;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrivio.fuzeapp.domain.model.chat.message.MediaPreview;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;

/**
 * What the app keeps about chat messages on the device: the media previews fetched for them.
 */
public class NGMessageDataLayer {

    private final SharedPreferences mPreferences;

    public NGMessageDataLayer(Context context) {
        mPreferences = context.getSharedPreferences("ng_messages", Context.MODE_PRIVATE);
    }

    public void setMediaPreview(String messageId, MediaPreview mediaPreview) {
        mPreferences.edit().putString("preview." + messageId, FuzeGsonUtil.getInstance().toJson(mediaPreview)).apply();
    }
}
