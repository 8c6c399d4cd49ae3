/*
 * Coordinates walkie-talkie mode for one conversation at a time: it keeps the active conversation
 * id in one shared LiveData that is mirrored into global settings, asks the chat service to start
 * or stop the mode, and sends start, pause, resume and stop intents to
 * WalkieTalkieForegroundService. Companion state is shared by every instance, so each new
 * interactor sees the same conversation id and the toast observers are attached only once. Turning
 * the mode on starts it directly, or, when another conversation already holds it, asks the user,
 * stops the old one on the server and then starts the new one. Recording needs
 * setUploadFileController first, otherwise no file is recorded or sent. A popup over the current
 * activity shows who is speaking while playingMessage is non-null and showToast is true.
 */
package com.valrivio.fuzeapp.ui.walkietalkie

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.audio.AudioOutputsViewModel
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.capabilities.UserCapabilities
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor
import com.valrivio.fuzeapp.contacts.ContactsCacheManager
import com.valrivio.fuzeapp.controller.FuzeConversation
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.domain.model.chat.message.Message
import com.valrivio.fuzeapp.domain.service.ChatServiceInterface
import com.valrivio.fuzeapp.statusreporting.Toaster
import com.valrivio.fuzeapp.ui.ngchat.AudioMessageRecorder
import com.valrivio.fuzeapp.ui.ngchat.WalkieTalkieForegroundService
import com.valrivio.fuzeapp.ui.ngchat.upload.UploadFileController
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.valrivio.fuzeapp.util.IntentUtils
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.firstAndLastWord
import com.valrivio.fuzeapp.util.startServiceNormallyOrOnForeground
import com.valrivio.fuzeapp.util.image.ImageLoader
import com.valrivio.fuzemeeting.applayer.OrientationMonitor
import com.microsoft.intune.mam.client.media.MAMMediaPlayer
import com.microsoft.intune.mam.client.widget.MAMPopupWindow

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalkieTalkieInteractor {

    companion object {
        /**
         * Intent extra key and action strings that this class puts on the intents it sends to
         * WalkieTalkieForegroundService.
         */
        val CONVERSATION_ID = "conversation.id"
        val ACTION_START = "startService"
        val ACTION_STOP = "stopService"
        val ACTION_PAUSE = "pauseService"
        val ACTION_RESUME = "resumeService"
        /**
         * This class only reads this flag: startService sends nothing while it is true, and pause
         * and resume send only while it is true.
         */
        var serviceRunning = false
        var defaultOutput: AudioOutputsViewModel.MediaSource = AudioOutputsViewModel.MediaSource.SPEAKER
        /**
         * Gate for the speaking popup; it starts true, and the observer attached in init
         * re-evaluates the popup on each change.
         */
        var showToast = MutableLiveData(true)

        /**
         * Creates the shared LiveData on the first call and returns that same instance afterwards;
         * the new instance loads its starting value from global settings.
         */
        fun getWalkieTalkieConversationLiveData(): WalkieTalkieConversationIdLiveData =
            sInstance ?: WalkieTalkieConversationIdLiveData().also { sInstance = it }

        /**
         * True only when the service is flagged running and a message is being played.
         */
        @JvmStatic
        fun isSomeoneSpeaking() =
            serviceRunning && playingMessage.value != null

        private var sInstance: WalkieTalkieConversationIdLiveData? = null
        /**
         * Message currently being played, or null; each change rebuilds or dismisses the popup
         * through the observer attached in init.
         */
        val playingMessage by lazy { MutableLiveData<Message>() }
        val mediaPlayer: MediaPlayer by lazy { MAMMediaPlayer() }
        /**
         * Kept in the companion so that the next message can dismiss the popup left by any earlier
         * instance before showing its own.
         */
        private var popupWindow: PopupWindow? = null
        /**
         * Makes the observeForever registrations in init happen once for all instances instead of
         * once per interactor.
         */
        private var toastObserversAdded = false
    }

    // public API
    // ----------

    private val _conversationIdLiveData by lazy { getWalkieTalkieConversationLiveData() }

    /**
     * Read-only view of the shared id; null means no conversation is in walkie-talkie mode.
     */
    val conversationIdLiveData: LiveData<String>
        get() = _conversationIdLiveData

    /**
     * Every value written through setValue or postValue is also stored in global settings, and the
     * constructor reads it back, so the id held here and the stored id follow each other. With
     * postValue the setting is written at once, while the LiveData value changes later on the main
     * thread.
     */
    class WalkieTalkieConversationIdLiveData : MutableLiveData<String>() {

        init {
            value = SettingManager.getInstance().globalSettings.conversationInWalkieTalkie()
        }

        override fun postValue(value: String?) {
            super.postValue(value)
            SettingManager.getInstance().globalSettings.setConversationInWalkieTalkie(value)
        }

        override fun setValue(value: String?) {
            super.setValue(value)
            SettingManager.getInstance().globalSettings.setConversationInWalkieTalkie(value)
        }
    }

    val chatService: ChatServiceInterface = NetworkManager.getInstance().chatService

    /**
     * If settings already name a walkie-talkie conversation but the service is not flagged
     * running, the service is started again.
     */
    init {
        if (_conversationIdLiveData.value != null && !serviceRunning)
            startService(FuzeApplication.getContext())

        if (!toastObserversAdded) {
            toastObserversAdded = true

            //observe the messages for toasts
            playingMessage.observeForever {
                updateToast(it)
            }

            //observe the toast visibility flag
            showToast.observeForever {
                // Turning the flag on shows the current message if there is one; turning it off
                // passes null, which only dismisses a showing popup.
                updateToast(if (it == true && playingMessage.value != null) playingMessage.value else null)
            }
        }
    }

    /**
     * Shows the popup only for a non-null message while showToast is true; any other case just
     * dismisses a showing popup. Example: showToast is false and a new message arrives, so the
     * else branch runs and nothing is shown.
     */
    private fun updateToast(message: Message?) {
        if (message != null && showToast.value == true) {
            // The name is the first and last word of the author's contact display name, or empty
            // when the contact is not cached.
            val contact = ContactsCacheManager.getInstance().getContactByKey(message.authorId)
            val name = contact?.displayName?.firstAndLastWord() ?: ""
            val activity = ActivityLifecycleMonitor.getInstance().currentActivity
            val inflater = OrientationMonitor.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val toastLayout = inflater.inflate(R.layout.walkie_talkie_speaking_toast, null)
            // The old popup is dismissed before its reference is replaced, because afterwards
            // nothing here could close it.
            if (popupWindow?.isShowing == true)
                popupWindow?.dismiss()

            popupWindow = MAMPopupWindow(
                    toastLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // The title comes from the conversation held in the shared LiveData, not from the
            // message, and the wording depends on whether that conversation is a group.
            val conversation = FuzeManager.getInstance().fuzeConversationsManager.getConversationById(_conversationIdLiveData.value)
            val messageText = toastLayout.findViewById<TextView>(R.id.message)
            messageText.text = if (conversation.isGroup) {
                StringUtils.getFormattedStringApplayer(R.string.x_is_speaking_in_group, name, NGChatUtil.getConversationTitle(conversation))
            } else {
                StringUtils.getFormattedStringApplayer(R.string.lkid_meeting_speaking, name)
            }
            val avatar = toastLayout.findViewById<ImageView>(R.id.avatar)
            // A picture is used only when it is non-empty; otherwise an empty URL and the default
            // avatar icon are passed.
            val isPicture = contact?.picture != null && contact.picture.isNotEmpty()
            ImageLoader(OrientationMonitor.mContext).loadImageViewAvatar(avatar,
                    if (isPicture) contact?.picture else "",
                    contact?.displayName,
                    "",
                    if (isPicture) R.drawable.contact_info else R.drawable.avatar_default_icon_active,
                    false)
            val root = toastLayout.findViewById<View>(R.id.root)
            // Tapping opens the chat view for the walkie-talkie conversation, but only when the
            // author's contact was found.
            root.setOnClickListener {
                contact?.also {
                    val chatIntent = IntentUtils.buildIntentContactChatView(0,"", "", "", "", _conversationIdLiveData.value,true)
                    OrientationMonitor.mContext.startActivity(chatIntent)
                }
            }
            // Anchored to the top of the current activity's root view and shifted 300 pixels down.
            popupWindow?.showAtLocation(activity.window.decorView.rootView, Gravity.TOP, 0, 300)
        } else {
            if (popupWindow?.isShowing == true)
                popupWindow?.dismiss()
        }
    }

    /**
     * Yes stops the mode in the conversation that currently holds it and then starts it for
     * conversationId through stopWalkieTalkie; No only closes the dialog.
     */
    private fun showMultipleWalkieTalkieWarning(context: Context, conversationId: String, displayName: String) {
        val dialog: FuzeMaterialDialog = FuzeMaterialDialog.with(context)
        dialog.setMessage(StringUtils.getFormattedStringApplayer(R.string.ptt_multiple_wt_on_warning, displayName))
                .setOkText(context.getString(com.valrivio.fuzeapp.R.string.yes))
                .setCancelText(context.getString(com.valrivio.fuzeapp.R.string.no))
                .setOnOkListener {
                    stopWalkieTalkie(context, conversationId)
                    dialog.dismiss()
                }
                .setOnCancelListener {
                    dialog.dismiss()
                }
        dialog.show()
    }

    /**
     * Comes from the conversation given to setConversation, not from the shared LiveData; null
     * until one is set.
     */
    val conversationId: String?
        get() = conversation?.conversation?.id

    val activeWalkieTalkieMembers: Int
        get() = conversation?.activeWalkieTalkieMembers ?: 0

    // Interactor
    // ----------

    private var audioRecorder: AudioMessageRecorder? = null
    private var conversation: FuzeConversation? = null
    /**
     * Empty until startRecording runs with an upload controller; sendRecordedAudio sends nothing
     * while it is empty.
     */
    private var audioFileName = ""
    private var uploadFileController: UploadFileController? = null

    fun setUploadFileController(controller: UploadFileController) {
        this.uploadFileController = controller
    }

    fun setConversation(conversationObj: FuzeConversation) {
        conversation = conversationObj
    }

    /**
     * Uses setValue, so it must be called on the main thread; the observer on showToast then
     * updates the popup.
     */
    fun setShowToast(showToastParam: Boolean) {
        showToast.value = showToastParam
    }

    /**
     * Defaults to the active conversation. Local state is cleared and the success toast shown only
     * on a successful response; on failure or an unsuccessful response nothing changes locally.
     */
    fun turnOffWalkieTalkie(context: Context, conversationId: String? = conversationIdLiveData.value) {
        chatService.stopWalkieTalkie(conversationId,
                object : Callback<ResponseBody?> {
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {}

                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        if (response.isSuccessful) {
                                turnOffWalkieTalkieLocal(context)
                                val toastString = context.getString(R.string.ptt_wt_mode_is_off)
                                Toaster.successToastTop(toastString)
                        }
                    }
                })
    }

    /**
     * Whenever some conversation id is already active, the user is asked first; otherwise the mode
     * is started directly.
     */
    fun turnOnWalkieTalkieFor(context: Context, conversationId: String, displayName: String) {
        if (_conversationIdLiveData.value != null) {
            showMultipleWalkieTalkieWarning(context, conversationId, displayName)
        } else {
            startWalkieTalkie(context, conversationId)
        }
    }

    /**
     * Does nothing when the user lacks the walkie-talkie capability. The stored conversation id
     * goes into the intent extra, so it must be set before this call.
     */
    fun startService(context: Context) {
        if (!UserCapabilities.isWalkieTalkieEnabled())
            return

        val serviceIntent = Intent(context, WalkieTalkieForegroundService::class.java)
        serviceIntent.action = ACTION_START
        serviceIntent.putExtra(CONVERSATION_ID, getWalkieTalkieConversationLiveData().value)

        if (!serviceRunning) {
            context.startServiceNormallyOrOnForeground(serviceIntent)
        }
    }

    /**
     * Sends the pause intent only when the capability is enabled and the service is flagged
     * running; resumeService below follows the same rule.
     */
    fun pauseService(context: Context) {
        if (!UserCapabilities.isWalkieTalkieEnabled())
            return

        if (serviceRunning) {
            val serviceIntent = Intent(context, WalkieTalkieForegroundService::class.java)
            serviceIntent.action = ACTION_PAUSE
            context.startServiceNormallyOrOnForeground(serviceIntent)
        }
    }

    fun resumeService(context: Context) {
        if (!UserCapabilities.isWalkieTalkieEnabled())
            return

        if (serviceRunning) {
            val serviceIntent = Intent(context, WalkieTalkieForegroundService::class.java)
            serviceIntent.action = ACTION_RESUME
            context.startServiceNormallyOrOnForeground(serviceIntent)
        }
    }

    /**
     * The server recording flag is set even without an upload controller, but a file name and
     * recorder are created only when a controller is present.
     */
    fun startRecording() {
        NetworkManager.getInstance().chatService.setRecording(conversationIdLiveData.value, true)
        uploadFileController?.let {
            audioFileName = it.makeAudioFilename()
            audioRecorder = AudioMessageRecorder(audioFileName).apply {
                startRecording()
            }
        }
    }

    fun cancelRecording() {
        NetworkManager.getInstance().chatService.setRecording(conversationIdLiveData.value, false)
        audioRecorder?.cancelRecording()
    }

    /**
     * Returns the recorder's result, or false when no recording was started.
     */
    fun stopRecording() : Boolean {
        NetworkManager.getInstance().chatService.setRecording(conversationIdLiveData.value, false)
        return audioRecorder?.stopRecording() ?: false
    }

    fun sendRecordedAudio() {
        if (!TextUtils.isEmpty(audioFileName)) {
            uploadFileController?.sendAudio(audioFileName)
        }
    }

    /**
     * On success the id is stored before startService, because startService reads it back from the
     * shared LiveData for the intent extra.
     */
    private fun startWalkieTalkie(context: Context, conversationId: String) {
        chatService.startWalkieTalkie(
                conversationId,
                object : Callback<ResponseBody?> {
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {}
                    override fun onResponse(call: Call<ResponseBody?>,
                                            response: Response<ResponseBody?>) {
                        if (response.isSuccessful) {
                            _conversationIdLiveData.value = conversationId
                            startService(context)
                        }
                    }
                })
    }

    /**
     * Stops the currently active conversation, not the parameter; after success it clears the id,
     * stops the service and then starts the mode for conversationId.
     */
    private fun stopWalkieTalkie(context: Context, conversationId: String) {

        chatService.stopWalkieTalkie(_conversationIdLiveData.value,
                object : Callback<ResponseBody?> {
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {}
                    override fun onResponse(call: Call<ResponseBody?>,
                                            response: Response<ResponseBody?>) {
                        if (response.isSuccessful) {
                            _conversationIdLiveData.value = null
                            sendStopServiceIntent(context)
                            startWalkieTalkie(context, conversationId)
                        }
                    }
                })
    }

    /**
     * Clears the id and stops the service locally, without a server call.
     */
    fun turnOffWalkieTalkieLocal(context: Context) {
        _conversationIdLiveData.value = null
        sendStopServiceIntent(context)
    }

    /**
     * Unlike pause and resume, the stop intent is sent whether or not the service is flagged
     * running.
     */
    private fun sendStopServiceIntent(context: Context) {
        if (!UserCapabilities.isWalkieTalkieEnabled())
            return

        val serviceIntent = Intent(context, WalkieTalkieForegroundService::class.java)
        serviceIntent.action = ACTION_STOP
        context.startServiceNormallyOrOnForeground(serviceIntent)
    }
}
