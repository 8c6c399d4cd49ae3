package com.valrivio.fuzeapp.util;

import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import java.util.Arrays;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Receives the loaded avatar bitmap and republishes the matching shortcut with it.
 */
class ShortcutIconTarget extends CustomTarget<Bitmap> {
  final AvatarLoadRunnable avatarRunnable;

  ShortcutIconTarget(AvatarLoadRunnable avatarRunnable) {
    this.avatarRunnable = avatarRunnable;
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {

  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    // On failure the shortcut keeps the default avatar set when it was built.
    super.onLoadFailed(errorDrawable);
  }

  @Override
  public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
    // Building again from the same builder keeps the id, labels and intent, so updateShortcuts
    // replaces only this shortcut's icon.
    Icon icon = Icon.createWithBitmap(resource);
    // This call will update our builder with the new image.
    avatarRunnable.contactRunnable.builder.setIcon(icon);
    // Once the image is added to our builder, we can fire off an updateShortcuts call.
    // This allows the ShortcutManager to update Launcher to reflect our new shortcuts.
    avatarRunnable.contactRunnable.manager.updateShortcuts(Arrays.asList(new ShortcutInfo[]{avatarRunnable.contactRunnable.builder.build()}));
  }
}
