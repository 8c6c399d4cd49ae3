/*
 * Runs as a foreground service that automatically plays new audio messages from other users in one
 * conversation. A start action looks up the conversation, shows the notification, registers a
 * realtime event listener and a "turnoff" broadcast receiver, and starts audio output routing.
 * Each qualifying MESSAGE_ADDED event is downloaded through downloadQueue, which releases messages
 * in arrival order once their files exist. Released messages go to enqueuePlayback, which either
 * plays at once or appends to playQueue, and each completion or error polls the next one. Pause
 * clears both queues, and stop undoes what start set up; the MediaPlayer is the one held by
 * WalkieTalkieInteractor.
 */
package com.valrivio.fuzeapp.ui.ngchat

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.IBinder

import androidx.lifecycle.Observer

import com.valrivio.fuzeapp.audio.AudioOutputsViewModel
import com.valrivio.fuzeapp.audio.AudioOutputsViewModel.MediaSource
import com.valrivio.fuzeapp.audio.BluetoothHandler
import com.valrivio.fuzeapp.controller.ConversationEventHandler
import com.valrivio.fuzeapp.controller.FuzeConversation
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.controller.FuzeMedusaManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.data.util.ChatDownloadManager
import com.valrivio.fuzeapp.data.util.SqlQueryUtils
import com.valrivio.fuzeapp.domain.model.chat.ChatContent
import com.valrivio.fuzeapp.domain.model.chat.Data
import com.valrivio.fuzeapp.domain.model.chat.EventType
import com.valrivio.fuzeapp.domain.model.chat.message.Message
import com.valrivio.fuzeapp.domain.model.medusa.MedusaEvent
import com.valrivio.fuzeapp.domain.response.ChatResponse
import com.valrivio.fuzeapp.domain.model.chat.message.TagResponse
import com.valrivio.fuzeapp.statusreporting.WalkieTalkieNotification
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import com.valrivio.fuzeapp.ui.ngchat.util.NGFileUtils
import com.valrivio.fuzeapp.ui.walkietalkie.WalkieTalkieInteractor
import com.valrivio.fuzeapp.util.FuzeGsonUtil
import com.valrivio.fuzeapp.util.SdkUtils
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper
import com.google.gson.reflect.TypeToken
import com.microsoft.intune.mam.client.app.MAMService
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver
import com.microsoft.intune.mam.client.os.MAMBinder

import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives realtime events through EventListener, and LocalBinder hands bound callers this
 * instance so they can call updateContentText.
 */
class WalkieTalkieForegroundService : MAMService(), FuzeMedusaManager.EventListener {

    private var notification: WalkieTalkieNotification? = null
    private var interactor: WalkieTalkieInteractor? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Lets stop call unregisterReceiver only after startForConversation has registered the
     * receiver.
     */
    private var receiverRegistered = false
    /**
     * While true, onEvent drops every event except CONVERSATION_REMOVED.
     */
    private var paused = false
    /**
     * True from prepareAsync until the prepared or error callback. isPlaying stays false during
     * asynchronous preparation, so without this flag enqueuePlayback would call playMessage again
     * and reset the player in the middle of preparing.
     */
    private var preparing = false
    private var audioOutputs: AudioOutputsViewModel? = null

    /**
     * Messages whose files are being fetched, in arrival order; a finished download waits here
     * until every earlier message has been released.
     */
    internal val downloadQueue = ConcurrentLinkedQueue<Message>()
    /**
     * Messages whose files are on disk and that wait for the player to become free.
     */
    private val playQueue = ConcurrentLinkedQueue<Message>()
    internal var conversation: FuzeConversation? = null

    /**
     * The same id registers this service with medusaManager and removes it in stop.
     */
    private val listenerId: Int = 6725
    private val mediaPlayer: MediaPlayer
    private val playingMessageObserver = Observer<Message?> { m -> onPlayingMessageChanged(this, m) }
    private val binder = LocalBinder()

    /**
     * Takes the player from WalkieTalkieInteractor, so reset and prepare calls here act on that
     * shared instance.
     */
    init {
        mediaPlayer = WalkieTalkieInteractor.mediaPlayer
    }

    /**
     * Releases queue heads one by one while each head's file exists, and stops at the first head
     * still missing. Example: with [A, B, C], if B finishes first, A's file is absent and nothing
     * moves; when A finishes, A is released, then B, then the walk stops at C.
     */
    internal fun playNextDownloaded() {
        val msg = downloadQueue.peek() ?: return
        val file = NGFileUtils.getFile(conversation?.id, msg.id, msg.fileNameFromUploadOrAttachment)
        if (file.exists()) {
            enqueuePlayback(msg)
            downloadQueue.remove(msg)
            playNextDownloaded()
        }
    }

    @Synchronized
    private fun downloadMessage(message: Message?) {
        // Skips duplicates (by Message equality) so the same message is not fetched or played
        // twice.
        if (message == null || downloadQueue.contains(message)) {
            return
        }
        downloadQueue.add(message)
        val chatDownloadManager = ChatDownloadManager(object : ChatDownloadManager.ChatDownloadManagerCallback {
            override fun onSuccess() {
                // Only the head may be released directly; a later message that finishes first
                // stays queued until playNextDownloaded reaches it.
                if (message == downloadQueue.peek()) {
                    downloadQueue.poll()?.run { enqueuePlayback(this) }
                    playNextDownloaded()
                } else
                    playNextDownloaded()

            }

            override fun onProgress(progress: Int) {}
            // Removing the failed message keeps it from blocking the head, and the messages behind
            // it can then be released.
            override fun onFailure() {
                downloadQueue.remove(message)
                playNextDownloaded()
            }
        })
        chatDownloadManager.download(message.idFromUploadOrAttachment, message.id, message.fileNameFromUploadOrAttachment, conversation?.id)
    }

    /**
     * Adds the "listened" tag only when the message lacks it. On success it stores the returned
     * tags and re-adds the message to the manager's conversation; failures are ignored.
     */
    private fun markListened(message: Message) {
        message.conversationId = conversation?.id
        if (!message.isListened) {
            val service = NetworkManager.getInstance().chatService
            service.addTag(conversation?.id, message.id, NGChatUtil.getNGUserEntityId(), "listened", object : Callback<ChatResponse<TagResponse>> {
                override fun onResponse(call: Call<ChatResponse<TagResponse>>, response: Response<ChatResponse<TagResponse>>) {
                    if (response.isSuccessful) {
                        message.tags = response.body()?.data?.results
                        FuzeManager.getInstance().fuzeConversationsManager
                                .getConversationById(conversation?.id)
                                .addMessage(message)
                    }
                }

                override fun onFailure(call: Call<ChatResponse<TagResponse>>, t: Throwable) {}
            })
        }
    }

    override fun onEvent(event: MedusaEvent?) {
        // A removal still has to be handled while paused so the walkie-talkie can be turned off.
        if (paused && event?.event?.eventType != EventType.CONVERSATION_REMOVED) {
            return
        }
        when (event?.event?.eventType) {
            EventType.MESSAGE_ADDED -> {
                val chatContent = parseChatContent(event)
                val messageReceived = chatContent?.data?.message ?: return
                // Messages whose id already exists in the history table are not played again.
                if (SqlQueryUtils.dataAlreadyExists("history", "history_id", messageReceived.id)) {
                    return
                }
                // only other users' audio messages posted within the last 10 seconds are auto-played
                if (ConversationEventHandler.getConversationIdFromMessage(event?.event?.path) == conversation?.id
                        && NGChatUtil.isAudioMessage(messageReceived) && !NGChatUtil.isNGUserEntityId(messageReceived.authorId)
                        && messageReceived.postedAt > System.currentTimeMillis() - 10 * 1000) {
                    // Example: a message posted 12000 ms ago fails the check, because postedAt
                    // must exceed now minus 10000 ms.
                    downloadMessage(messageReceived)
                }
            }
            EventType.CONVERSATION_REMOVED -> {
                val chatResponse = parseChatContent(event)
                // Only the removal of the conversation this service is playing turns it off.
                if (conversation?.id == chatResponse?.data?.conversation?.id) {
                    interactor?.turnOffWalkieTalkieLocal(applicationContext)
                }
            }
            else -> {}
        }
    }

    /**
     * Reset returns the player to idle so a new data source can be set. The file stream is closed
     * as soon as setDataSource returns.
     */
    private fun playMessage(message: Message) {
        val file = NGFileUtils.getFile(conversation?.id, message.id, message.fileNameFromUploadOrAttachment)
        mediaPlayer.reset()
        val fis = file.inputStream()

        // Both branches route playback as voice communication: through AudioAttributes on Oreo and
        // later, and through the voice-call stream before that.
        if (SdkUtils.hasOreo()) {
            val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            mediaPlayer.setAudioAttributes(audioAttributes)
        } else {
            @Suppress("DEPRECATION")
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
        }
        fis.use { mediaPlayer.setDataSource(it.fd) }
        mediaPlayer.setOnCompletionListener { onPlaybackCompleted(this, it) }
        // Clears preparing and then runs the completion path, so one broken file does not stall
        // the rest of playQueue.
        mediaPlayer.setOnErrorListener { mp, what, extra ->
            preparing = false
            onPlaybackError(mp, what, extra).also { onPlaybackCompleted(this, mp) }
        }
        mediaPlayer.setOnPreparedListener { onPlayerPrepared(message, this, file, it) }
        // Set before prepareAsync so an enqueuePlayback call during preparation queues its
        // message.
        preparing = true
        mediaPlayer.prepareAsync()
    }

    /**
     * The queues were emptied by pausePlayback, so only events arriving after resume are played.
     */
    private fun resumePlayback() {
        paused = false
        WalkieTalkieInteractor.playingMessage.observeForever(playingMessageObserver)
    }

    /**
     * Clears both queues, so downloads still running when this is called later find nothing to
     * release and are never played.
     */
    private fun pausePlayback() {
        downloadQueue.clear()
        playQueue.clear()
        WalkieTalkieInteractor.playingMessage.value = null
        WalkieTalkieInteractor.playingMessage.removeObserver(playingMessageObserver)
        paused = true
        mediaPlayer.reset()
        preparing = false
    }

    /**
     * Only bluetooth, speaker and earpiece are applied; any other stored value leaves routing
     * unchanged.
     */
    private fun applyDefaultOutput() {
        val output = WalkieTalkieInteractor.defaultOutput
        when (output) {
            MediaSource.BLUETOOTH, MediaSource.SPEAKER, MediaSource.EARPIECE ->
                audioOutputs?.setMediaSource(output)
            else -> return
        }
    }

    /**
     * Removing the listener first stops new events from enqueueing playback while teardown runs.
     * stopForeground(true) also removes the notification.
     */
    private fun stop() {
        FuzeManager.getInstance().medusaManager.removeListener(listenerId)
        FuzeManager.getInstance().shouldSignoutApplayer = true
        WalkieTalkieInteractor.serviceRunning = false
        WalkieTalkieInteractor.playingMessage.value = null
        WalkieTalkieInteractor.playingMessage.removeObserver(playingMessageObserver)
        WalkieTalkieNotification.clear()
        if (receiverRegistered) {
            unregisterReceiver(receiver)
            receiverRegistered = false
        }
        audioOutputs?.stop()
        mediaPlayer.reset()
        preparing = false
        stopForeground(true)
        stopSelf()
    }

    /**
     * Plays at once only when nothing waits and the player is idle. Checking that playQueue is
     * empty keeps a new message from jumping ahead of ones already waiting.
     */
    private fun enqueuePlayback(msg: Message) {
        if (playQueue.isEmpty() && !mediaPlayer.isPlaying && !preparing) {
            playMessage(msg)
        } else {
            playQueue.add(msg)
        }
    }

    /**
     * If no conversation matches the id, including the empty string used when the extra is
     * missing, nothing is set up and the service never enters the foreground.
     */
    private fun startForConversation(conversationId: String) {
        conversation = FuzeManager.getInstance().fuzeConversationsManager
                .getConversationById(conversationId)
        conversation?.let {
            interactor = WalkieTalkieInteractor()
            notification = WalkieTalkieNotification(this, NGChatUtil.getConversationTitle(it))
            startForeground(WalkieTalkieNotification.NOTIFICATION_ID, notification?.notification)
            FuzeManager.getInstance().medusaManager.addListener(listenerId, this)
            FuzeManager.getInstance().shouldSignoutApplayer = false
            val intentFilter = IntentFilter()
            intentFilter.addAction("turnoff")
            // The receiver reacts only to the "turnoff" action, which the filter also limits it
            // to.
            receiver = object : MAMBroadcastReceiver() {
                override fun onMAMReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    if (action == "turnoff") {
                        interactor?.turnOffWalkieTalkie(context, conversation?.id)
                    }
                }
            }
            registerReceiver(receiver, intentFilter)
            receiverRegistered = true
            WalkieTalkieInteractor.playingMessage.observeForever(playingMessageObserver)
            // Routing starts on bluetooth when a headset is connected and on the speaker
            // otherwise.
            audioOutputs = AudioOutputsViewModel(applicationContext,
                    if (BluetoothHandler.getInstance(applicationContext).isBTconnected) MediaSource.BLUETOOTH else MediaSource.SPEAKER)
            audioOutputs?.start()
            WalkieTalkieInteractor.serviceRunning = true
        }
    }

    override fun onMAMBind(intent: Intent?): IBinder = binder

    /**
     * Actions not listed are ignored. START_NOT_STICKY means the system does not restart the
     * service after killing it.
     */
    override fun onMAMStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        if (action == WalkieTalkieInteractor.ACTION_START) {
            startForConversation(intent?.getStringExtra(WalkieTalkieInteractor.CONVERSATION_ID) ?: "")
        } else if (action == WalkieTalkieInteractor.ACTION_STOP) {
            stop()
        } else if (action == WalkieTalkieInteractor.ACTION_PAUSE) {
            pausePlayback()
        } else if (action == WalkieTalkieInteractor.ACTION_RESUME) {
            resumePlayback()
        }

        return Service.START_NOT_STICKY
    }

    inner class LocalBinder : MAMBinder() {
        val service: WalkieTalkieForegroundService
            get() = this@WalkieTalkieForegroundService
    }

    fun updateContentText(contentText: String) {
        notification?.updateContentText(contentText)
    }


    /**
     * The anonymous TypeToken keeps the generic ChatContent<Data> type for Gson; a null event
     * yields null content to parse.
     */
    private fun parseChatContent(event: MedusaEvent?): ChatContent<Data>? {
        return FuzeGsonUtil.getInstance().fromJson<ChatContent<Data>>(event?.event?.content,
                object : TypeToken<ChatContent<Data>>() {}.type)
    }

    companion object {

        /**
         * These callbacks take the service explicitly. Any non-null playing message reapplies the
         * default output.
         */
        private fun onPlayingMessageChanged(instance: WalkieTalkieForegroundService, message: Message?) {
            if (message != null) {
                instance.applyDefaultOutput()
            }
        }

        /**
         * If playQueue is empty the player stays idle, and the next enqueuePlayback call plays its
         * message directly.
         */
        private fun onPlaybackCompleted(instance: WalkieTalkieForegroundService, mp: MediaPlayer?) {
            WalkieTalkieInteractor.playingMessage.value = null
            val next = instance.playQueue.poll()
            next?.run { instance.playMessage(next) }
        }

        /**
         * Returning true marks the error as handled, so OnCompletionListener is not called; the
         * error listener set in playMessage advances the queue instead.
         */
        private fun onPlaybackError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            WalkieTalkieInteractor.playingMessage.value = null
            return true
        }

        /**
         * Publishing the message notifies the observer, which applies the output before start.
         * preparing is cleared here so later messages can start directly once playback ends.
         */
        private fun onPlayerPrepared(message: Message, instance: WalkieTalkieForegroundService, file: File, mediaPlayer: MediaPlayer?) {
            WalkieTalkieInteractor.playingMessage.value = message
            instance.preparing = false
            mediaPlayer?.start()
            message.run { instance.markListened(this) }
            MixPanelEventsHelper.trackAutomaticPlaying(file, instance.conversation)
        }
    }
}
