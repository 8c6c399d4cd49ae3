package com.valrivio.fuzeapp.ui.welcome.welcomescreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valrivio.fuzeapp.data.util.PermissionsManager

/**
 * Base for the welcome screens: a subclass supplies the content layout and the illustration.
 * `next` is a lateinit, so it must be assigned before a screen advances.
 */
abstract class WelcomeScreenBaseFragment: Fragment() {
    lateinit var next: () -> Unit

    abstract fun getIllustrationId(): Int

    abstract fun getContentLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so fields such as `next` are not reset
        // then.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(getContentLayout(), container, false)
    }

    /**
     * Asks permission to the android system and notifies the listener of the result.
     * @param permission a permission String
     * @param listener a permission listener
     */
    protected fun askPermission(permission: String, listener: PermissionsManager.PermissionsManagerListener) {
        // A new manager for each request. The listener is registered before the check starts, so
        // it is in place when the result is reported.
        PermissionsManager().apply {
            onRegisterPermissionListener(listener)
            checkPermission(permission)
        }
    }

    /**
     * Ask multiple permissions to the android system and notifies the listener of the result.
     *
     * @param permissions a list of permissions String
     * @param listener a permissions listener
     */
    protected fun askPermission(permissions: List<String>, listener: PermissionsManager.PermissionsManagerListener) {
        PermissionsManager().apply {
            onRegisterPermissionListener(listener)
            checkPermissions(permissions)
        }
    }
}
