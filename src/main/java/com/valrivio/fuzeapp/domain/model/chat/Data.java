/*
 * Gson-mapped payload of an event, holding whichever of conversation, message, attachments, read
 * time and call the JSON carries. Keys absent from the JSON leave their fields null.
 */
package com.valrivio.fuzeapp.domain.model.chat;

import com.valrivio.fuzeapp.domain.model.chat.conversation.Attachment;
import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.domain.model.chat.message.Call;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Data {

    @SerializedName("conversation")
    private Conversation mConversation;

    @SerializedName("message")
    private Message mMessage;

    @SerializedName("attachments")
    private List<Attachment> mAttachments;

    @SerializedName("previousAttachments")
    private List<Attachment> mPreviousAttachments;

    @SerializedName("readAt")
    private Date mReadAt;

    @SerializedName("call")
    private Call mCall;

    public final Conversation getConversation() {
        return mConversation;
    }

    public final void setConversation(final Conversation conversation) {
        mConversation = conversation;
    }

    public final Message getMessage() {
        return mMessage;
    }

    public final void setMessage(final Message message) {
        mMessage = message;
    }

    public final List<Attachment> getAttachments() {
        return mAttachments;
    }

    /**
     * previousAttachments has no setter in this class; it is filled only by Gson through
     * reflection.
     */
    public final List<Attachment> getPreviousAttachments() {
        return mPreviousAttachments;
    }

    public void setCall(Call call) {
        mCall = call;
    }

    public Call getCall() {
        return mCall;
    }

    /**
     * Returns epoch milliseconds, or 0 when readAt is absent. For example, a Date 1500 ms after
     * the epoch gives 1500, while a missing value and the epoch itself both give 0.
     */
    public long getReadAt() {
        return mReadAt != null ? mReadAt.getTime() : 0;
    }
}
