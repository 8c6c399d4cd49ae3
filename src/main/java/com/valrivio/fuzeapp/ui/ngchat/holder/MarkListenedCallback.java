/*
 * Retrofit calls back with the server's answer to a tag request, and the callback acts on the item
 * and the row it was built with, so it should get the same item and holder that started the
 * request.
 */
package com.valrivio.fuzeapp.ui.ngchat.holder;

import com.valrivio.fuzeapp.domain.model.chat.message.TagResponse;
import com.valrivio.fuzeapp.domain.response.ChatResponse;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Result of tagging an audio message: on success the message takes the returned tags; otherwise the
 * row's button shows the message as not listened again.
 */
public class MarkListenedCallback implements Callback<ChatResponse<TagResponse>> {

    private final NGChatItem<?> mItem;
    private final AudioPlayerViewHolder mHolder;
    private final String mTag;

    public MarkListenedCallback(NGChatItem<?> item, AudioPlayerViewHolder holder, String tag) {
        mItem = item;
        mHolder = holder;
        mTag = tag;
    }

    @Override
    public void onResponse(Call<ChatResponse<TagResponse>> call, Response<ChatResponse<TagResponse>> response) {
        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            // The message takes the tag list as the server returns it in the response data.
            mItem.getMessage().setTags(response.body().getData().getResults());
        } else {
            // An error code or an empty body goes through onFailure, so one place sets the button
            // back.
            onFailure(call, new IllegalStateException("Tag " + mTag + " not added: HTTP " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<ChatResponse<TagResponse>> call, Throwable t) {
        // The play/stop button is optional in the row layout and can be null here.
        if (mHolder.playStopButton != null) {
            mHolder.playStopButton.setListened(false);
        }
    }
}
