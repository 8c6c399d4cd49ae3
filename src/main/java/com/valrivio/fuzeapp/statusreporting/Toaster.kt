package com.valrivio.fuzeapp.statusreporting

import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.valrivio.fuzeapp.util.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * manages showing nicely formatted custom Toast messages
 */
object Toaster {
    private fun showToast(message: String, type: Type, atTop: Boolean) {
        // Off the main thread, the toast is built and shown there instead, so callers can invoke
        // this from any thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main) { showToast(message, type, atTop) }
            return
        }
        val activity = ActivityLifecycleMonitor.getInstance().currentActivity
        // Falls back to the application context when no activity is current, so a toast can still
        // be built from the background.
        val context = activity ?: FuzeApplication.getContext()
        val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
        if (atTop) {
            // The vertical margin is a fraction of the screen height, so the top toast sits about
            // 10% below the top edge.
            toast.setMargin(0f, 0.1f)
            toast.setGravity(Gravity.TOP, 0, 0)
        } else {
            toast.setGravity(
                Gravity.BOTTOM,
                0,
                ResourceUtils.getDimensionPixelSize(R.dimen.toast_y_offset).toInt()
            )
        }
        val view = LayoutInflater.from(context).inflate(R.layout.fuze_toast, null)
        // The when is exhaustive, so adding a Type will not compile until it is given an icon
        // here.
        val imageResourceId = when (type) {
            Type.SUCCESS -> R.drawable.success_warning
            Type.FAILURE -> R.drawable.faiture_state
            Type.OTHER -> R.drawable.icon
        }


        (view.findViewById<View>(R.id.icon) as ImageView).setImageResource(imageResourceId)

        (view.findViewById<View>(R.id.message) as FuzeTextView).text = message
        toast.view = view

        // Showing is posted to the main thread's queue.
        GlobalScope.launch(Dispatchers.Main) {
            // shown from the main thread
            toast.show()
        }
    }

    /**
     * creates and shows a failure toast
     */
    @JvmStatic
    fun failureToast(message: String) {
        showToast(message, Type.FAILURE, false)
    }

    /**
     * creates and shows a success toast
     */
    @JvmStatic
    fun successToast(message: String) {
        showToast(message, Type.SUCCESS, false)
    }

    /**
     * creates and shows a success toast at the top
     */
    @JvmStatic
    fun successToastTop(message: String) {
        showToast(message, Type.SUCCESS, true)
    }

    @JvmStatic
    fun toast(message: String) {
        showToast(message, Type.OTHER, false)
    }

    enum class Type {
        SUCCESS, FAILURE, OTHER
    }
}
