/*
 * Shows the first-run microphone screen and asks for whichever call and audio permissions the
 * user's capabilities call for. The permission list is built once in onCreateView and captured by
 * the Allow listener, which hands it to the base class's list variant of askPermission with this
 * fragment as the listener. Every outcome calls next(): a single grant, a multiple grant, a
 * denial, or Skip.
 */
package com.valrivio.fuzeapp.ui.welcome.welcomescreens

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.capabilities.UserCapabilities
import com.valrivio.fuzeapp.data.util.PermissionUtils
import com.valrivio.fuzeapp.data.util.PermissionsManager
import com.valrivio.fuzeapp.databinding.FtueMicrophoneViewBinding
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse

class FTUEMicrophoneFragment() : WelcomeScreenBaseFragment(), PermissionsManager.PermissionsManagerListener {
    private var binding: FtueMicrophoneViewBinding? = null
    /**
     * Throws if read before onCreateView has bound the view, or when the base class returned no
     * view.
     */
    private val bind get() = binding!!

    /**
     * Stores the advance callback in the base class's lateinit next; a fragment made with the
     * no-arg constructor throws on next() unless next is assigned some other way.
     */
    constructor(next: () -> Unit) : this() {
        this.next = next
    }

    override fun getContentLayout(): Int {
        return R.layout.ftue_microphone_view
    }

    override fun getIllustrationId(): Int {
        return R.drawable.ftue_mic
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            binding = FtueMicrophoneViewBinding.bind(view)
        }

        val permissionsList = mutableListOf<String>()
        // The phone group is requested only when READ_PHONE_STATE or CALL_PHONE is missing, the
        // user is not a pure guest and calling is enabled; RECORD_AUDIO is added with it. For
        // example, with calling and meetings enabled, no phone permissions and no audio
        // permission, the list becomes [READ_PHONE_STATE, CALL_PHONE, RECORD_AUDIO].
        if (!PermissionUtils.arePermissionsGranted(FuzeApplication.getContext(),
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE) && !UserCapabilities.isPureGuest()) {
            if (UserCapabilities.isCallFeatureEnabled()) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE)
                permissionsList.add(Manifest.permission.CALL_PHONE)
                permissionsList.add(Manifest.permission.RECORD_AUDIO)
            }
        }

        if (UserCapabilities.isMeetingFeatureEnabled()) {
            if (!PermissionUtils.arePermissionsGranted(FuzeApplication.getContext(),
                            Manifest.permission.RECORD_AUDIO)) {
                // Keeps RECORD_AUDIO from being listed twice when the call branch above already
                // added it.
                if (!permissionsList.contains(Manifest.permission.RECORD_AUDIO)) {
                    permissionsList.add(Manifest.permission.RECORD_AUDIO)
                }
            }
        }

        // The lambda captures the list built above, so a tap asks for exactly what was decided
        // when the view was created.
        bind.allowButton.setOnClickListener { v: View -> onAllowClicked(permissionsList, v) }
        bind.skipButton.setOnClickListener(this::onSkipClicked)

        return view
    }

    private fun onAllowClicked(permissionsList: MutableList<String>, v: View?) {
        askPermission(permissionsList, this)
    }

    private fun onSkipClicked(v: View?) {
        next()
    }

    override fun onSinglePermissionGranted(response: PermissionGrantedResponse?) {
        next()
    }

    override fun onMultiplePermissionsGranted(list: List<PermissionGrantedResponse>?) {
        next()
    }

    /**
     * A denial advances the flow just as a grant does.
     */
    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
        next()
    }
}
