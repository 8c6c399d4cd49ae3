/*
 * Binds a call notification layout holding nine child views under a FrameLayout root: three text
 * views, five image views and one linear layout. bind can be reached directly or through either
 * inflate method. It finds all nine children by id and throws on the first one missing, so any
 * instance it returns has every field set. The fields are plain references, so setting text,
 * images or click handlers on them is left to the caller.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrivio.fuzeapp.R;

import androidx.viewbinding.ViewBindings;

/**
 * Nothing here is a nested binding or an alias of the root; every public field is a separate child
 * found by id.
 */
public final class PickupGroupCallNotificationBinding {
    /**
     * bind casts the root to FrameLayout after all lookups pass, so a root of another type throws
     * ClassCastException rather than the missing-view message.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView answerCall;

    @NonNull
    public final TextView callRecipient;

    @NonNull
    public final TextView callerName;

    @NonNull
    public final ImageView declineCall;

    /**
     * declineLayout and declineCall are each looked up from rootView, so bind does not require one
     * to be nested inside the other.
     */
    @NonNull
    public final LinearLayout declineLayout;

    @NonNull
    public final TextView groupName;

    @NonNull
    public final ImageView ignoreCall;

    @NonNull
    public final ImageView profileIcon;

    @NonNull
    public final ImageView recipientPresence;

    /**
     * Private, so instances come only from bind, after every argument has been checked for null.
     */
    private PickupGroupCallNotificationBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView answerCall, @NonNull TextView callRecipient,
            @NonNull TextView callerName, @NonNull ImageView declineCall,
            @NonNull LinearLayout declineLayout, @NonNull TextView groupName,
            @NonNull ImageView ignoreCall, @NonNull ImageView profileIcon,
            @NonNull ImageView recipientPresence) {
        this.rootView = rootView;
        this.answerCall = answerCall;
        this.callRecipient = callRecipient;
        this.callerName = callerName;
        this.declineCall = declineCall;
        this.declineLayout = declineLayout;
        this.groupName = groupName;
        this.ignoreCall = ignoreCall;
        this.profileIcon = profileIcon;
        this.recipientPresence = recipientPresence;
    }

    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static PickupGroupCallNotificationBinding inflate(
            @NonNull LayoutInflater inflater) {
        // A null parent gives the root no layout params from a container and leaves it detached;
        // the caller decides where it goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PickupGroupCallNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false borrows its layout params while keeping the
        // layout's own root as the return value; attachToParent then needs a non-null parent.
        View root = inflater.inflate(R.layout.pickup_group_call_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PickupGroupCallNotificationBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            // Lookups follow field-name order, from answer_call to recipient_presence, so with
            // caller_name and group_name both missing only caller_name is reported.
            id = R.id.answer_call;
            ImageView answerCall = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (answerCall == null) {
                break missingId;
            }

            id = R.id.call_recipient;
            TextView callRecipient = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (callRecipient == null) {
                break missingId;
            }

            id = R.id.caller_name;
            TextView callerName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (callerName == null) {
                break missingId;
            }

            id = R.id.decline_call;
            ImageView declineCall = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (declineCall == null) {
                break missingId;
            }

            id = R.id.decline_layout;
            LinearLayout declineLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (declineLayout == null) {
                break missingId;
            }

            id = R.id.group_name;
            TextView groupName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (groupName == null) {
                break missingId;
            }

            id = R.id.ignore_call;
            ImageView ignoreCall = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ignoreCall == null) {
                break missingId;
            }

            id = R.id.profile_icon;
            ImageView profileIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (profileIcon == null) {
                break missingId;
            }

            id = R.id.recipient_presence;
            ImageView recipientPresence = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (recipientPresence == null) {
                break missingId;
            }

            // Reached only after all nine lookups return non-null, so no constructor argument is
            // null.
            return new PickupGroupCallNotificationBinding((FrameLayout) rootView, answerCall,
                    callRecipient, callerName, declineCall, declineLayout, groupName, ignoreCall,
                    profileIcon, recipientPresence);
        }
        // id still holds the id whose lookup failed, and getResourceName turns it into its full
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
