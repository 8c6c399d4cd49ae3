/*
 * Posts a heads-up call notification with a custom layout for a pickup-group call that was
 * answered on another device. It shows the caller's contact picture when one is available. The
 * builder is set up at construction, and execute starts the avatar lookup. Every branch except a
 * missing caller id ends in postNotification, which posts under the fixed id 14 and registers that
 * id with DismissFallbackHelper. When the picture comes from the image loader, the post happens
 * later, in the Glide callback.
 */
package com.valrivio.fuzeapp.statusreporting

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.contacts.ContactsCacheManager
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupEvent
import com.valrivio.fuzeapp.statusreporting.helpers.DismissFallbackHelper
import com.valrivio.fuzeapp.util.image.ImageLoader
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CallAnsweredElsewhereNotification(
    private val pickupGroupEvent: PickupGroupEvent?,
    val callId: Int = -1
) : BaseCallNotification(NOTIFICATION_ID, callId) {

    /**
     * The same RemoteViews is used as both the heads-up and the collapsed view, so setting the
     * avatar bitmap here changes both.
     */
    private val remoteViews = RemoteViews(context.packageName, R.layout.call_answered_elsewhere_notification)

    private val imageLoader = ImageLoader(context)

    init {
        // The builder is only configured here; it is built each time postNotification runs, so it
        // picks up the latest avatar bitmap.
        normalNotificationBuilder = NotificationUtil.createBackgroundNotificationBuilder().apply {
            setSmallIcon(R.drawable.notification_call)
            setTicker(context.getString(R.string.fuze_recents_call_status_incoming_call))
            setAutoCancel(false)
            setCategory(NotificationCompat.CATEGORY_CALL)
            setPriority(NotificationCompat.PRIORITY_MAX)
            setCustomHeadsUpContentView(remoteViews)
            setCustomContentView(remoteViews)
            setOngoing(true)
        }
    }

    override fun execute() {
        loadCallerAvatar()
    }

    private fun loadCallerAvatar() {
        val callerId = pickupGroupEvent?.callerIdNumber
        // With a null event or a null caller number, only an error is logged and no notification
        // is posted.
        if (callerId == null) {
            logger.error(TAG, "Pickup group call of: ${pickupGroupEvent?.callId} has no callerId number")
            return
        }

        //try to get profile picture.
        val mContact =
            ContactsCacheManager.getInstance().getContactByKey(callerId)

        // The contact is looked up by caller number, and a remote load happens only when the
        // contact has a non-empty picture string.
        if (mContact != null && !TextUtils.isEmpty(mContact.picture)) {
            val targetSetting =
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        remoteViews.setImageViewBitmap(R.id.profile_icon, resource)
                        postNotification()
                    }

                    // Nothing is done here, so the view keeps whatever bitmap was set last.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    // When loading fails, the view falls back to the default contact background,
                    // so the notification is still shown.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        remoteViews.setImageViewBitmap(
                            R.id.profile_icon,
                            BitmapFactory.decodeResource(context.resources, R.drawable.notification_contact_icon_bg)
                        )
                        postNotification()
                    }
                }
            imageLoader.loadNotificationAvatarBitmap(mContact.picture, targetSetting)
        } else {
            remoteViews.setImageViewBitmap(
                R.id.profile_icon,
                BitmapFactory.decodeResource(context.resources, R.drawable.notification_contact_icon_bg)
            )
            postNotification()
        }
    }

    /**
     * Posting again with the same id replaces any earlier notification rather than stacking a new
     * one.
     */
    private fun postNotification() {
        val nm =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        MAMNotificationManagement.notify(
            nm,
            NOTIFICATION_ID,
            normalNotificationBuilder.build(),
        )

        DismissFallbackHelper.getInstance().add(NOTIFICATION_ID)
    }

    companion object {
        /**
         * The id is fixed, so clear() cancels the notification no matter which instance posted it.
         */
        private const val NOTIFICATION_ID: Int = 14
        private val TAG = CallAnsweredElsewhereNotification::class.simpleName
        private val logger = LogUtils.getInstance()

        @JvmStatic
        fun with(pickupGroup: PickupGroupEvent): CallAnsweredElsewhereNotification {
            return CallAnsweredElsewhereNotification(pickupGroup)
        }

        @JvmStatic
        fun clear() {
            BaseNotification.cancel(NOTIFICATION_ID)
        }

    }
}
