/*
 * A chat view holder for audio messages that plays an audio file and marks the message as
 * listened. Playback goes through MediaPlayerManager, which hands back a player that is started in
 * a callback. Marking as listened updates the play button at once and then sends a "listened" tag
 * to the chat service. Both subscription hooks do nothing here.
 */
package com.valrivio.fuzeapp.ui.ngchat.holder

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import com.valrivio.fuzeapp.ui.voicemail.mediaplayer.MediaPlayerManager
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper
import java.io.File

class AudioMessageViewHolder(itemView: View, context: Context) : AudioPlayerViewHolder(itemView, context), NGChatItemSubscription {

    override fun subscribe() {
        // ignore
    }

    override fun unsubscribe() {
        // ignore
    }

    /**
     * A null player from the manager callback is ignored, so nothing plays and no error is raised.
     */
    private fun startPlayback(mediaPlayer: MediaPlayer?) {
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer.start()
    }

    /**
     * This only acts while the message is not yet listened. The button shows the listened state
     * before the backend request returns, and the outcome is left to MarkListenedCallback.
     */
    fun markMessageAsListened(viewModel: NGChatItem<*>) {
        // Set listened state as true for MessageCenter. 'listened' tag to be send to backend
        if(!viewModel.message.isListened) {
            if (playStopButton != null) {
                playStopButton.setListened(true)
            }
            val chatService = NetworkManager.getInstance().chatService
            chatService.addTag(viewModel.conversationId, viewModel.message.id,
                    NGChatUtil.getNGUserEntityId(), "listened",
                    MarkListenedCallback(viewModel, this, "listened"))
        }
    }

    /**
     * The analytics event is sent only when the conversation is found, but playback starts either
     * way.
     */
    fun playAudio(audioFile: File, viewModel: NGChatItem<*>) {
        val conversation = FuzeManager.getInstance().fuzeConversationsManager
                .getConversationById(viewModel.conversationId)
        if(conversation != null) {
            MixPanelEventsHelper.trackManualPlaying(audioFile, conversation)
        }

        MediaPlayerManager.getInstance().startPlayer(mContext, audioFile, false, true,
                { mediaPlayer -> startPlayback(mediaPlayer) })
    }
}
