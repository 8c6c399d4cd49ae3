/*
 * Binds a root view to an avatar ImageView and two Buttons, cancel and try again, which bind looks
 * up in that order. As soon as one is missing, the search stops and a NullPointerException names
 * that id by its resource name. The root is stored as a plain View, so any root type is accepted.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Typed handles for dialog_pickupgroup_retry.
 */
public final class DialogPickupgroupRetryBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final Button cancel;

    @NonNull
    public final Button tryAgain;

    private DialogPickupgroupRetryBinding(@NonNull View rootView, @NonNull ImageView avatar,
            @NonNull Button cancel, @NonNull Button tryAgain) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.cancel = cancel;
        this.tryAgain = tryAgain;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPickupgroupRetryBinding bind(@NonNull View rootView) {
        // id is declared before the labeled block so that its last value is still in scope after a
        // break.
        int id;
        missingId: {
            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }
            id = R.id.cancel;
            Button cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }
            id = R.id.try_again;
            Button tryAgain = ViewBindings.findChildViewById(rootView, id);
            if (tryAgain == null) {
                break missingId;
            }
            // Only reached once all three lookups succeed, so every field of the new instance is
            // non-null.
            return new DialogPickupgroupRetryBinding(rootView, avatar, cancel, tryAgain);
        }
        // The failed id becomes a package:type/name string, for example naming cancel when the
        // avatar was found and cancel was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
