package com.valrivio.fuzeapp.ui.chatsearch;

import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.response.ChatResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the user's messages on the chat service and hands what it finds to its view; a failed
 * search shows as no results.
 */
public class SearchMessagesPresenter {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(SearchMessagesPresenter.class);

    private final MessagesViewInterface mView;
    private String mQueryString = "";

    public SearchMessagesPresenter(MessagesViewInterface view) {
        mView = view;
    }

    /**
     * Searches the messages containing the query, posted at or after afterDate and before
     * beforeDate (ms), by the authors and in the conversations given, of the kind given; each
     * filter may be null.
     */
    public void search(String query, Long afterDate, Long beforeDate, List<String> authorIds,
            List<String> conversationIds, int limit, String kind) {
        mQueryString = query;
        NetworkManager.getInstance().getChatService().searchMessages(query, afterDate, beforeDate, authorIds,
                conversationIds, limit, kind, new Callback<ChatResponse<ChatResponse.Results<Message>>>() {
                    @Override
                    public void onResponse(Call<ChatResponse<ChatResponse.Results<Message>>> call,
                            Response<ChatResponse<ChatResponse.Results<Message>>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                                && response.body().getData().getResults() != null) {
                            mView.updateAdapter(response.body().getData().getResults());
                        } else {
                            onFailure(call, new IllegalStateException("HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatResponse<ChatResponse.Results<Message>>> call, Throwable t) {
                        logger.warn(logTag, "Search failed: " + t.getMessage());
                        mView.updateAdapter(new ArrayList<>());
                    }
                });
    }

    /** The query searched last. */
    public String getQueryString() {
        return mQueryString;
    }
}
