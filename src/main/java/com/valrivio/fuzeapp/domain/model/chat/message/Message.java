package com.valrivio.fuzeapp.domain.model.chat.message;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.chat.conversation.Attachment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/** A chat message: text ("text") or files ("upload"). */
public class Message {

    /** Tag that marks an audio message as listened to. */
    private static final String TAG_LISTENED = "listened";

    @SerializedName("id")
    private String mId;

    @SerializedName("conversationId")
    private String mConversationId;

    @SerializedName("authorId")
    private String mAuthorId;

    @SerializedName("authorName")
    private String mAuthorName;

    @SerializedName("postedAt")
    private Date mPostedAt;

    /** "text" or "upload". */
    @SerializedName("kind")
    private String mKind;

    @SerializedName("content")
    private String mContent;

    @SerializedName("upload")
    private List<Upload> mUpload;

    @SerializedName("attachments")
    private List<Attachment> mAttachments;

    @SerializedName("tags")
    private List<Tag> mTags;

    @SerializedName("reactions")
    private List<Reaction> mReactions = new ArrayList<>();

    public final String getId() {
        return mId;
    }

    public final String getConversationId() {
        return mConversationId;
    }

    public final void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    public final String getAuthorId() {
        return mAuthorId;
    }

    public final String getAuthorName() {
        return mAuthorName;
    }

    /** Posting time in milliseconds, 0 when unknown. */
    public final long getPostedAt() {
        return mPostedAt != null ? mPostedAt.getTime() : 0;
    }

    public final String getKind() {
        return mKind;
    }

    public final String getContent() {
        return mContent;
    }

    public final List<Upload> getUpload() {
        return mUpload;
    }

    public final List<Reaction> getReactions() {
        return mReactions;
    }

    public final List<Tag> getTags() {
        return mTags;
    }

    public final void setTags(List<Tag> tags) {
        mTags = tags;
    }

    /** True once the "listened" tag was added to this message. */
    public final boolean isListened() {
        if (mTags != null) {
            for (Tag tag : mTags) {
                if (tag != null && TAG_LISTENED.equals(tag.getTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Id of the first uploaded file, else of the first attachment, else null. */
    public final String getIdFromUploadOrAttachment() {
        if (mUpload != null && !mUpload.isEmpty()) {
            return mUpload.get(0).getId();
        }
        return mAttachments != null && !mAttachments.isEmpty() ? mAttachments.get(0).getId() : null;
    }

    /** Name of the first uploaded file, else of the first attachment, else null. */
    public final String getFileNameFromUploadOrAttachment() {
        if (mUpload != null && !mUpload.isEmpty()) {
            return mUpload.get(0).getName();
        }
        return mAttachments != null && !mAttachments.isEmpty() ? mAttachments.get(0).getName() : null;
    }

    /** Messages are the same message when their ids match. */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        return Objects.equals(mId, ((Message) object).mId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mId);
    }

    /** A tag an entity put on a message, e.g. "listened". */
    public static class Tag {

        @SerializedName("tag")
        private String mTag;

        public final String getTag() {
            return mTag;
        }
    }
}
