/*
 * Hosts the walkie-talkie push-to-talk controls. Long-pressing the record button starts recording
 * through the interactor and releasing sends it. Dragging down toward the trash button past 70% of
 * the gap cancels it instead. The touch listener works from view positions captured on the first
 * ACTION_DOWN, while showRecordingState and showIdleState swap which controls are visible. During
 * an active call or meeting the record button only shows a warning dialog. Interactor calls all go
 * through a nullable reference, and the playing-message observer is registered only in
 * setInteractor. Bus registration follows window attach and detach, so RefreshInboxBadgeEvent
 * refreshes the member-count status text.
 */
package com.valrivio.fuzeapp.ui.ngchat.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.SystemClock
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.audio.AudioOutputsViewModel
import com.valrivio.fuzeapp.contacts.ContactsCacheManager
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.bus.event.RefreshInboxBadgeEvent
import com.valrivio.fuzeapp.data.layer.voip.SipFacade
import com.valrivio.fuzeapp.databinding.WalkieTalkieViewBinding
import com.valrivio.fuzeapp.domain.model.chat.message.Message
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity
import com.valrivio.fuzeapp.ui.walkietalkie.WalkieTalkieInteractor
import com.valrivio.fuzeapp.ui.widget.banner.FuzeSimpleSnackbar
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.valrivio.fuzeapp.util.AudioMessageUtils
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.firstAndLastWord
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show
import com.valrivio.fuzeapp.util.image.ImageLoader
import com.squareup.otto.Subscribe
import kotlin.math.abs
import kotlin.math.max

class WalkieTalkieView : ConstraintLayout {

    /**
     * Null until setInteractor runs; every call goes through ?., so before that recording only
     * toggles the UI.
     */
    private var interactor: WalkieTalkieInteractor? = null

    /**
     * Gap between the finger's rawY and the button's saved y at ACTION_DOWN, so moves place the
     * button without jumping its top edge to the finger.
     */
    private var touchOffset = 0f
    /**
     * Keeps the ripple container at the same vertical gap from the button while it is dragged.
     */
    private var rippleOffset = 0f
    /**
     * This and the following position and scale fields form a resting baseline written by
     * saveRecordViewPositions and restored by resetRecordViews.
     */
    private var recordButtonY = 0f
    private var recordButtonTranslationY = 0f
    private var rippleContainerY = 0f
    /**
     * Vertical gap between button and trash, used as the denominator of every drag fraction.
     */
    private var maxDragDistance = 0f
    /**
     * Set true only by startRecording once the microphone permission is present; cleared by
     * stopRecording and cancelRecording.
     */
    private var isRecording = false
    private var trashY = 0f
    private var trashScaleX = 0f
    private var trashScaleY = 0f
    private var snackbar: FuzeSimpleSnackbar? = null
    private var bannerView: ViewGroup? = null
    /**
     * Cached so showIdleState can put the member-count text back after recording replaced it with
     * the swipe hint.
     */
    private var statusText = ""
    /**
     * True only until the first ACTION_DOWN, so the baseline is the resting layout and not
     * wherever an earlier drag left the views.
     */
    private var shouldSavePositions = true
    private val imageLoader: ImageLoader

    lateinit var binding: WalkieTalkieViewBinding

    /**
     * Each constructor assigns imageLoader and then calls initView, so binding is ready once any
     * constructor returns.
     */
    constructor(context: Context) : super(context) {
        imageLoader = ImageLoader(context)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        imageLoader = ImageLoader(context)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        imageLoader = ImageLoader(context)
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Inflating with attachToRoot true adds the layout as children of this view, and bind then
        // finds the views inside it.
        binding = WalkieTalkieViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.walkie_talkie_view, this, true)
        )

        with(binding) {
            speakingRipple.stopRippleAnimation()

            turnOffWt.setOnClickListener {
                interactor?.turnOffWalkieTalkie(
                    context
                )
            }

            // The initial output is Bluetooth when a headset is connected and the speaker
            // otherwise; the same value goes into the static WalkieTalkieInteractor.defaultOutput.
            val source: AudioOutputsViewModel.MediaSource
            if (outputSelect.isBluetoothHeadsetConnected()) {
                source = AudioOutputsViewModel.MediaSource.BLUETOOTH
                outputSelect.setDefault(source)
                outputSelect.setImageResource(R.drawable.ic_bluetooth_output)
            } else {
                outputSelect.setImageResource(R.drawable.ic_speaker)
                source = AudioOutputsViewModel.MediaSource.SPEAKER
                outputSelect.setDefault(source)
            }
            WalkieTalkieInteractor.defaultOutput = source
            // Later selections update defaultOutput only when a non-null source is reported;
            // isOutputOff is ignored.
            outputSelect.setCallback { source, isOutputOff ->
                source?.let {
                    WalkieTalkieInteractor.defaultOutput = it
                }
            }
            outputSelect.viewModel.start()

            rippleWave.stopRippleAnimation()
            rippleWave.visibility = View.INVISIBLE

            // isForceDarkAllowed exists from API 29; turning it off stops force-dark from
            // recoloring a button whose colors are set explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                recordButton.isForceDarkAllowed = false
            }

            // Chosen once at inflation; handleCallAdded and handleCallEnded switch between the two
            // modes afterwards.
            if (SipFacade.hasAtLeastOneActiveCall() || MeetingUtils.isMeetingActive()) {
                setupMeetingGuard()
            } else {
                bindRecordTouchListeners()
            }

            speakingAvatar.setColorFilter(Color.parseColor("#848282"), PorterDuff.Mode.MULTIPLY)
        }
    }

    private fun setupMeetingGuard() {
        // In guard mode a long press only shows the dialog, and removing the touch listener
        // disables drag, send and cancel handling.
        binding.recordButton.setOnLongClickListener {
            val dialog = FuzeMaterialDialog.with(context)
            dialog.setMessage(R.string.ptt_wt_recording_during_meeting)
                .setOkText(R.string.lkid_confirm)
                .setOnOkListener { dismissDialog(dialog) }
                .show()
            true
        }
        binding.recordButton.setOnTouchListener(null)
    }

    private fun dismissDialog(dialog: FuzeMaterialDialog) {
        dialog.dismiss()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindRecordTouchListeners() {
        // Returning true consumes the long click, so no ordinary click follows it.
        binding.recordButton.setOnLongClickListener {
            startRecording()
            true
        }

        // Dragging the record button down towards the trash cancels the recording
        binding.recordButton.setOnTouchListener { _, event ->
            when (event.action) {
                // Every branch returns false, so the button's own touch handling still runs and
                // can detect the long press that starts recording.
                MotionEvent.ACTION_DOWN -> {
                    if (shouldSavePositions) {
                        saveRecordViewPositions()
                    }

                    // Example: finger at rawY 900 and saved button y 850 give touchOffset 50, so a
                    // later rawY of 950 places the button at 900, 50 below rest.
                    touchOffset = event.rawY - recordButtonY
                    maxDragDistance = abs(trashY - recordButtonY)
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    val adjustedY = event.rawY - touchOffset
                    val distance = adjustedY - recordButtonY
                    val wasRecording = isRecording
                    // Only downward moves shorter than the trash gap count, and only while
                    // recording; other moves leave the last drawn state.
                    if (distance >= 0 && distance < maxDragDistance && wasRecording) {
                        updateDragProgress(adjustedY, distance)
                    }
                    false
                }
                MotionEvent.ACTION_UP -> {
                    val wasRecording = isRecording
                    // Same distance formula as ACTION_MOVE but not clamped, so releasing past the
                    // trash still counts.
                    val dragDistance = event.rawY - touchOffset - recordButtonY
                    // Example: with maxDragDistance 200 the threshold is 140; releasing 150 below
                    // rest cancels, and releasing at 100 stops and sends.
                    val cancelThreshold = maxDragDistance * 0.7
                    // Views return to rest before either outcome, so cancel and send both start
                    // from the resting layout.
                    resetRecordViews()
                    if (wasRecording && dragDistance > cancelThreshold) {
                        cancelRecording()
                    } else if (wasRecording) {
                        // Sends only when stopRecording reports true.
                        if (stopRecording()) {
                            interactor?.sendRecordedAudio()
                        }
                    }
                    false
                }
                // A cancelled gesture always discards an active recording and sends nothing.
                MotionEvent.ACTION_CANCEL -> {
                    resetRecordViews()
                    if (isRecording) {
                        cancelRecording()
                    }
                    false
                }
                else -> false
            }
        }
    }

    /**
     * With fraction f = distance / maxDragDistance, f = 0.5 gives button alpha 0.35, ripple alpha
     * 0.1, trash scale baseline + 0.25, trash background alpha 89 and the trash raised 45 px.
     */
    private fun updateDragProgress(adjustedY: Float, distance: Float) {
        binding.apply {
            recordButton.y = adjustedY
            recordButton.alpha = max(1f - (1.3f * distance / maxDragDistance), 0f)

            rippleContainer.y = adjustedY + rippleOffset
            rippleContainer.alpha = max(1f - (1.8f * distance / maxDragDistance), 0f)

            trashButton.scaleX = trashScaleX + (0.5f * distance / maxDragDistance)
            trashButton.scaleY = trashScaleY + (0.5f * distance / maxDragDistance)
            val trashAlpha = ((1f - (1.3f * distance / maxDragDistance)) * 255.toInt()).toInt()
            trashButton.background.alpha = max(trashAlpha, 0)
            trashButton.y = trashY - 90 * (distance / maxDragDistance)
        }
    }

    /**
     * The button is restored through its saved translationY, while the ripple and trash use their
     * saved absolute y.
     */
    private fun resetRecordViews() {
        binding.apply {
            recordButton.translationY = recordButtonTranslationY
            recordButton.alpha = 1f

            rippleContainer.alpha = 1f
            rippleContainer.y = rippleContainerY

            trashButton.scaleX = trashScaleX
            trashButton.scaleY = trashScaleY
            trashButton.background.alpha = 255
            trashButton.y = trashY
        }
    }

    private fun saveRecordViewPositions() {
        binding.apply {
            recordButtonY = recordButton.y
            recordButtonTranslationY = recordButton.translationY
            rippleContainerY = rippleContainer.y
            // Example: ripple container at y 800 and button at 850 give offset -50, which
            // updateDragProgress adds to the button's new y.
            rippleOffset = rippleContainerY - recordButtonY
            trashY = trashButton.y
            trashScaleX = trashButton.scaleX
            trashScaleY = trashButton.scaleY

            shouldSavePositions = false
        }
    }

    /**
     * Without the microphone permission this only requests it; isRecording stays false, so the
     * user has to long-press again after granting.
     */
    fun startRecording() {
        if (AudioMessageUtils.isMicrophonePermissionRequired(context)) {
            AudioMessageUtils.requestMicrophonePermission(context)
        } else {
            isRecording = true
            showRecordingState()
            // The interactor's service is paused before recording starts and resumed by both
            // stopRecording and cancelRecording.
            interactor?.pauseService(context)
            interactor?.startRecording()
        }
    }

    private fun showRecordingState() {
        binding.apply {
            wtStatus.setText(R.string.swipe_down_to_cancel)
            recordHint.visibility = View.INVISIBLE
            rippleWave.visibility = View.VISIBLE
            rippleWave.startRippleAnimation()
            // Resetting the base makes the chronometer count from zero; start is posted to the
            // view's message queue.
            recordingTimer.base = SystemClock.elapsedRealtime()
            recordingTimer.post { recordingTimer.start() }
            outputSelect.visibility = View.INVISIBLE
            outputSelect.isEnabled = false
            turnOffWt.visibility = View.INVISIBLE
            turnOffWt.isEnabled = false
            trashButton.visibility = View.VISIBLE
            speakingView.hide()
            speakingRipple.stopRippleAnimation()
            recordButton.setBackgroundResource(R.drawable.circle_white)
            recordButton.backgroundTintList =
                ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.white))
            recordButton.setColorFilter(ContextCompat.getColor(context, R.color.green6))
        }
    }

    /**
     * Mirrors stopRecording but tells the interactor to cancel, and nothing is sent.
     */
    fun cancelRecording() {
        isRecording = false
        showIdleState()
        interactor?.resumeService(context)
        interactor?.cancelRecording()
    }

    /**
     * Does nothing when not recording, so it can be called at any time.
     */
    fun stopAndSendRecording() {
        if (isRecording) {
            if (stopRecording()) {
                interactor?.sendRecordedAudio()
            }
        }
    }

    /**
     * Sends what was recorded before the call arrived, then locks the button into guard mode.
     */
    fun handleCallAdded() {
        stopAndSendRecording()
        setupMeetingGuard()
    }

    /**
     * Replaces the guard's long-click listener and restores the touch listener; the earlier
     * position baseline is reused because shouldSavePositions is already false.
     */
    fun handleCallEnded() {
        bindRecordTouchListeners()
    }

    /**
     * Returns the interactor's result, or false when no interactor is set.
     */
    fun stopRecording(): Boolean = run {
        isRecording = false
        showIdleState()
        interactor?.resumeService(context)
        interactor?.stopRecording() ?: false
    }

    private fun showIdleState() {
        binding.apply {
            // Restores the cached text at once; updateStatusText below recomputes it from the
            // current member count.
            wtStatus.text = statusText
            recordingTimer.stop()
            recordingTimer.base = SystemClock.elapsedRealtime()
            rippleWave.stopRippleAnimation()
            rippleWave.visibility = View.INVISIBLE
            recordHint.visibility = View.VISIBLE
            outputSelect.visibility = View.VISIBLE
            outputSelect.isEnabled = true
            turnOffWt.visibility = View.VISIBLE
            turnOffWt.isEnabled = true
            trashButton.visibility = View.INVISIBLE
            recordButton.setBackgroundResource(R.drawable.grey7_circle)
            recordButton.backgroundTintList =
                ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.grey7))
            recordButton.setColorFilter(ContextCompat.getColor(context, R.color.white))
            recordButton.alpha = 1f
            updateStatusText()
        }
    }

    private fun observePlayingMessage() {
        // The view's context must be a ProfileActivity, which serves as the lifecycle owner of
        // this observer.
        WalkieTalkieInteractor.playingMessage
            .observe(context as ProfileActivity) { message: Message? ->
                binding.apply {
                    // A non-null message means playback is in progress: the record view is hidden
                    // and the speaking view shows the author.
                    if (message != null) {
                        recordView.hide()
                        recordButton.show()
                        recordButton.background =
                            ColorDrawable(ResourceUtils.getColor(context, android.R.color.transparent))
                        speakingView.show()
                        speakingRipple.invalidate()

                        // When the author is not in the contacts cache, the avatar, name and timer
                        // are left unchanged.
                        val contact = ContactsCacheManager.getInstance().getContactByKey(message.authorId)
                        contact?.let {
                            imageLoader.loadImageViewAvatar(
                                speakingAvatar,
                                it.picture,
                                it.displayName,
                                message.conversationId,
                                false
                            )

                            // With no picture the button gets a green circle behind the avatar.
                            if (TextUtils.isEmpty(it.picture)) {
                                recordButton.background = ResourceUtils.getDrawable(R.drawable.green6_circle)
                            }

                            speakingName.text = StringUtils.getFormattedStringApplayer(R.string.lkid_meeting_speaking, it.displayName?.firstAndLastWord())
                            // Moving the base back by the player's position in milliseconds makes
                            // the chronometer show elapsed playback time, for example 3000 ms
                            // shows 00:03.
                            recordingTimer.base = SystemClock.elapsedRealtime() - WalkieTalkieInteractor.mediaPlayer.currentPosition
                            recordingTimer.post { recordingTimer.start() }
                        }
                    } else {
                        recordButton.background = ResourceUtils.getDrawable(R.drawable.grey7_circle)
                        speakingView.hide()
                        speakingRipple.stopRippleAnimation()
                        // The record view and timer are reset only when not recording, so a
                        // recording in progress keeps its timer running.
                        if (!isRecording) {
                            recordView.show()
                            recordingTimer.stop()
                            recordingTimer.base = SystemClock.elapsedRealtime()
                        }
                    }
                }
            }
    }

    /**
     * An Otto subscriber, receiving events only while registered between attach and detach.
     */
    @Subscribe
    fun onConversationSyncEvent(event: RefreshInboxBadgeEvent) {
        updateStatusText()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BusProvider.getInstance().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Balances the bus registration made when the view was attached.
        BusProvider.getInstance().unregister(this)
    }

    private fun updateStatusText() {
        // Falls back to 0 members while no interactor is set.
        statusText = StringUtils.getFormattedStringApplayer(R.string.ptt_wt_on_x, interactor?.activeWalkieTalkieMembers ?: 0)
        binding.wtStatus.text = statusText
    }

    fun setBannerView(viewgroup: ViewGroup) {
        bannerView = viewgroup
    }

    /**
     * Each call sets the interactor, refreshes the status text and registers another observer on
     * playingMessage.
     */
    fun setInteractor(interactor: WalkieTalkieInteractor) {
        this.interactor = interactor
        updateStatusText()
        observePlayingMessage()
    }

    fun showWalkieTalkieEnabledSnackbar() {
        val actionText = SpannableString(ResourceUtils.getString(R.string.status_banner_dnd_action))

        // Shows nothing until setBannerView has supplied a container; the action button turns
        // walkie-talkie off and hides the snackbar.
        bannerView?.let {
            snackbar = FuzeSimpleSnackbar.make(context, it)
                .duration(0)
                .backgroundColor(ResourceUtils.getColor(R.color.green2))
                .actionButtonText(actionText, true)
                .text(resources.getString(R.string.ptt_wt_mode_on))
                .callback {
                    interactor?.turnOffWalkieTalkie(context)
                    snackbar?.hide()
                }

            snackbar?.showDown()
        }
    }

}
