package com.valrivio.fuzeapp.domain.model.postbox;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A call or meeting quality feedback as a Postbox notification (POST /api/v1/notifications): sent
 * by the user's entity to the feedback path of its kind, with the feedback as content.
 */
public class PostboxFeedbackNotification {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(PostboxFeedbackNotification.class);

    @SerializedName("sender")
    private String mSender;

    @SerializedName("path")
    private String mPath;

    @SerializedName("content")
    private FeedbackItem mContent;

    /**
     * A new, empty notification; each send fills and posts it.
     */
    public static PostboxFeedbackNotification getInstance() {
        return new PostboxFeedbackNotification();
    }

    public void sendCallFeedbackData(FeedbackItem item) {
        send("feedback/calls", item);
    }

    public void sendMeetingFeedbackData(FeedbackItem item) {
        send("feedback/meetings", item);
    }

    /**
     * Posts in the background; a failure is only logged.
     */
    private void send(String path, FeedbackItem item) {
        mSender = NGChatUtil.getNGUserEntityId();
        mPath = path;
        mContent = item;
        NetworkManager.getInstance().getPostboxService().sendNotification(this, new Callback<FuzeResponse<Object>>() {
            @Override
            public void onResponse(Call<FuzeResponse<Object>> call, Response<FuzeResponse<Object>> response) {
                if (!response.isSuccessful()) {
                    logger.warn(logTag, "Feedback refused: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<FuzeResponse<Object>> call, Throwable t) {
                logger.warn(logTag, "Feedback not sent: " + t.getMessage());
            }
        });
    }

    /**
     * What the user said about a call (callLogId set) or a meeting (meetingId and instanceId set).
     */
    public static class FeedbackItem {
        /** "starred", "submitted" or "dismissed". */
        @SerializedName("action")
        private final String mAction;
        /** Where the rating was given: "toast" (the star dialog) or "inline". */
        @SerializedName("source")
        private final String mSource;
        @SerializedName("rating")
        private final int mRating;
        @SerializedName("selectedCategories")
        private final List<String> mSelectedCategories;
        @SerializedName("allCategories")
        private final List<String> mAllCategories;
        @SerializedName("comment")
        private final String mComment;
        @SerializedName("videoUsed")
        private final boolean mVideoUsed;
        @SerializedName("screenshareUsed")
        private final boolean mScreenshareUsed;
        @SerializedName("meetingId")
        private final String mMeetingId;
        @SerializedName("instanceId")
        private final String mInstanceId;
        @SerializedName("callLogId")
        private final String mCallLogId;

        public FeedbackItem(String action, String source, int rating, List<String> selectedCategories,
                            List<String> allCategories, String comment, boolean videoUsed, boolean screenshareUsed,
                            String meetingId, String instanceId, String callLogId) {
            mAction = action;
            mSource = source;
            mRating = rating;
            mSelectedCategories = selectedCategories;
            mAllCategories = allCategories;
            mComment = comment;
            mVideoUsed = videoUsed;
            mScreenshareUsed = screenshareUsed;
            mMeetingId = meetingId;
            mInstanceId = instanceId;
            mCallLogId = callLogId;
        }
    }
}
