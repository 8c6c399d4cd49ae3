package com.valrivio.fuzeapp.ui.ngchat.upload;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.response.ChatResponse;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.statusreporting.UploadingNotification;
import com.valrivio.fuzeapp.ui.ngchat.NGSendMessageController;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.ngchat.util.NGFileUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.StringUtils;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads files to the conversation NGSendMessageController has as master.
 */
public class UploadFileController {

  private static final LogUtils logger = LogUtils.getInstance();
  private static final String logTag = LogUtils.makeLogTag(UploadFileController.class);

  /**
   * A new path in the cache folder for recording an audio message (MPEG-4/AAC). The name marks
   * the file as an audio message.
   */
  public String makeAudioFilename() {
    File folder = new File(FuzeApplication.getContext().getCacheDir(), "audio");
    folder.mkdirs();
    return new File(folder, NGChatUtil.AUDIO_MESSAGE_PREFIX + System.currentTimeMillis() + ".m4a").getAbsolutePath();
  }

  /**
   * Uploads the files one after the other as messages to the master conversation, with their
   * progress in the upload notification, which ends telling how many failed.
   */
  public void uploadFiles(List<File> files) {
    final FuzeConversation conversation = NGSendMessageController.getInstance().getMasterConversation();
    if (conversation == null || files.isEmpty()) {
      logger.warn(logTag, "uploadFiles: no conversation or no files");
      return;
    }
    String title = StringUtils.getFormattedStringApplayer(R.string.chat_share_title, NGChatUtil.getConversationTitle(conversation));
    uploadNext(conversation, files, 0, 0, title);
  }

  private void uploadNext(final FuzeConversation conversation, final List<File> files, final int index,
      final int failures, final String title) {
    final UploadingNotification notification = new UploadingNotification(title, files.size(), index);
    if (index == files.size()) {
      notification.setComplete(failures);
      return;
    }
    NetworkManager.getInstance().getChatService().uploadFile(conversation.getId(), files.get(index),
        new Callback<ChatResponse<Message>>() {
          @Override
          public void onResponse(Call<ChatResponse<Message>> call, Response<ChatResponse<Message>> response) {
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
              conversation.addMessage(response.body().getData());
              uploadNext(conversation, files, index + 1, failures, title);
            } else {
              onFailure(call, new IllegalStateException("HTTP " + response.code()));
            }
          }

          @Override
          public void onFailure(Call<ChatResponse<Message>> call, Throwable t) {
            logger.error(logTag, "Upload of " + files.get(index).getName() + " failed", t);
            uploadNext(conversation, files, index + 1, failures + 1, title);
          }
        });
  }

  /**
   * Uploads the recording as a message. Once accepted, the message is added to the conversation
   * and the recording is moved to where the message's file is kept, so it is not downloaded
   * again. A failure is shown to the user and the recording stays in the cache.
   */
  public void sendAudio(String path) {
    final FuzeConversation conversation = NGSendMessageController.getInstance().getMasterConversation();
    final File file = new File(path);
    if (conversation == null || !file.exists()) {
      logger.warn(logTag, "sendAudio: no conversation or no recording at " + path);
      return;
    }
    NetworkManager.getInstance().getChatService().uploadFile(conversation.getId(), file,
        new Callback<ChatResponse<Message>>() {
          @Override
          public void onResponse(Call<ChatResponse<Message>> call, Response<ChatResponse<Message>> response) {
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
              Message message = response.body().getData();
              File kept = NGFileUtils.getFile(conversation.getId(), message.getId(), file.getName());
              kept.getParentFile().mkdirs();
              if (!file.renameTo(kept)) {
                logger.warn(logTag, "Could not keep the sent recording " + file.getName());
              }
              conversation.addMessage(message);
            } else {
              onFailure(call, new IllegalStateException("HTTP " + response.code()));
            }
          }

          @Override
          public void onFailure(Call<ChatResponse<Message>> call, Throwable t) {
            logger.error(logTag, "Upload to " + conversation.getId() + " failed", t);
            Toaster.failureToast(ResourceUtils.getString(R.string.chat_upload_failed));
          }
        });
  }
}
