package com.valrivio.fuzeapp.ui.ngchat;

import android.text.TextUtils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.response.ChatResponse;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.util.ResourceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends text messages to the conversation set as master: the one the user is writing in, or the
 * one a notification reply belongs to.
 */
public class NGSendMessageController {

  private static final LogUtils logger = LogUtils.getInstance();
  private static final String logTag = LogUtils.makeLogTag(NGSendMessageController.class);

  private FuzeConversation mMasterConversation;

  private NGSendMessageController() {
  }

  private static class InstanceHolder {
    static final NGSendMessageController INSTANCE = new NGSendMessageController();
  }

  public static NGSendMessageController getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void setMasterConversation(FuzeConversation conversation) {
    mMasterConversation = conversation;
  }

  public FuzeConversation getMasterConversation() {
    return mMasterConversation;
  }

  /**
   * Sends the text, already encoded for control sequences, to the master conversation. The sent
   * message is added to the conversation when the server accepts it; a failure is shown to the
   * user. Without a master conversation or text nothing is sent.
   */
  public void sendMessage(String content) {
    final FuzeConversation conversation = mMasterConversation;
    if (conversation == null || TextUtils.isEmpty(content)) {
      logger.warn(logTag, "sendMessage: no conversation or empty text");
      return;
    }
    NetworkManager.getInstance().getChatService().sendMessage(conversation.getId(), content,
        new Callback<ChatResponse<Message>>() {
          @Override
          public void onResponse(Call<ChatResponse<Message>> call, Response<ChatResponse<Message>> response) {
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
              conversation.addMessage(response.body().getData());
            } else {
              onFailure(call, new IllegalStateException("HTTP " + response.code()));
            }
          }

          @Override
          public void onFailure(Call<ChatResponse<Message>> call, Throwable t) {
            logger.error(logTag, "Message not sent to " + conversation.getId(), t);
            Toaster.failureToast(ResourceUtils.getString(R.string.chat_message_not_sent));
          }
        });
  }
}
