/*
 * Shows an incoming call screen where the user answers or rejects by dragging a SeekBar to either
 * end. onCreateView binds the views with ButterKnife and registers the fragment as the slider
 * listener, and onDestroyView releases that binding. Touching the thumb shows the accept and
 * reject buttons and the direction hints, and it hides the ripple. Letting go hides them again,
 * brings the ripple back and animates the slider to 50. onProgressChanged acts only at 0 or 100.
 * Construction goes through newInstance, which puts the call arguments in the shape the base class
 * expects.
 */
package com.valrivio.fuzeapp.ui.calls.views

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.ui.calls.widget.CallRipple
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.UiUtil

/**
 * Slider based incoming call
 */
class SliderIncomingCallFragment : IncomingCallFragment(), SeekBar.OnSeekBarChangeListener {
    @JvmField
    @BindView(R.id.ripple_wave)
    var mRippleWave: CallRipple? = null

    @JvmField
    @BindView(R.id.incoming_call_accept_call)
    var mButtonAcceptCall: ImageButton? = null

    @JvmField
    @BindView(R.id.incoming_call_reject_call)
    var mButtonRejectCall: ImageButton? = null

    @JvmField
    @BindView(R.id.incoming_move_left)
    var mImageMoveLeft: LinearLayout? = null

    @JvmField
    @BindView(R.id.incoming_move_right)
    var mImageMoveRight: LinearLayout? = null

    @JvmField
    @BindView(R.id.incoming_call_slider_unlock)
    var mSliderUnlock: SeekBar? = null
    /**
     * This is kept so that onDestroyView can release the bindings made for this view.
     */
    private var unbinder: Unbinder? = null

    private fun hideCallButtons() {
        UiUtil.hideView(mButtonAcceptCall)
        UiUtil.hideView(mButtonRejectCall)
        UiUtil.hideView(mImageMoveLeft)
        UiUtil.hideView(mImageMoveRight)
    }

    private fun showCallButtons() {
        UiUtil.showView(mButtonAcceptCall)
        UiUtil.showView(mButtonRejectCall)
        UiUtil.showView(mImageMoveLeft)
        UiUtil.showView(mImageMoveRight)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.slider_incoming_call_fragment, container, false)
        // The binding must happen before the listener is set on the next line, or mSliderUnlock
        // would still be null and the slider would never report progress.
        unbinder = ButterKnife.bind(this, view)
        mSliderUnlock?.setOnSeekBarChangeListener(this)
        initViews(view)
        // The status bar is coloured to match this screen while it is shown.
        UiUtil.setStatusBarColor(activity, ResourceUtils.getColor(activity, R.color.blue2))
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        IncomingCallFragment.LOGGER.info(LOG_TAG, "SliderIncomingCallFragment onDestroyView finished")
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // A fragment without an activity is detached, so progress events are ignored and a
        // detached screen cannot accept or hang up a call.
        if (activity == null) return
        // Only the two ends count, whether the user or code moved the slider. For example, 100
        // accepts, 0 hangs up, and 37 does nothing. The ripple stops in both end cases before the
        // call action runs.
        if (progress != 0 && progress != 100) {
            // do nothing
        } else {
            mRippleWave?.stopRippleAnimation()
            if (progress == 100) {
                acceptCall()
            } else {
                hangupCall()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The guard keeps the fragment from touching views while it is being removed or after its
        // view is gone.
        if (!isRemoving && view != null) showCallButtons()
        mRippleWave?.visibility = View.INVISIBLE
    }

    override fun onStop() {
        mRippleWave?.stopRippleAnimation()
        super.onStop()
    }

    /**
     * The snap animation only runs while the fragment still has a live view. The ripple is made
     * visible again in every case, which undoes the hiding done in onStartTrackingTouch.
     */
    @SuppressLint("ObjectAnimatorBinding")
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (!isRemoving && view != null) {
            hideCallButtons()
            // Snap the slider back to the middle position
            val snapAnimator = ObjectAnimator.ofInt(
                mSliderUnlock,
                "progress",
                50
            )
            // The slider takes 300 ms to slow down and settle in the middle.
            snapAnimator.duration = 300L
            snapAnimator.interpolator = DecelerateInterpolator()
            snapAnimator.start()
        }
        mRippleWave?.visibility = View.VISIBLE
    }

    companion object {
        private val LOG_TAG = LogUtils.makeLogTag(SliderIncomingCallFragment::class.java)

        @JvmStatic
        fun newInstance(
            call: Int,
            callPhoneNumber: String?,
            isVideoCall: Boolean
        ): SliderIncomingCallFragment {
            // The arguments come from the base class helper, so IncomingCallFragment reads the
            // call id, number and video flag in the format it defines.
            val args = IncomingCallFragment.createArguments(call, callPhoneNumber, isVideoCall)
            val fragment = SliderIncomingCallFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
