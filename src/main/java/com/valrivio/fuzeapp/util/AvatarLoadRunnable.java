/*
 * Runs on the main thread after ContactPictureRunnable posts it. It asks ImageLoader to load the
 * contact picture through loadNotificationAvatarBitmap and hands the bitmap to a
 * ShortcutIconTarget, which reaches the shortcut builder and manager through contactRunnable.
 */
package com.valrivio.fuzeapp.util;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.util.image.ImageLoader;

class AvatarLoadRunnable implements Runnable {
  final ContactPictureRunnable contactRunnable;
  final String picture;

  AvatarLoadRunnable(ContactPictureRunnable contactRunnable, String picture) {
    this.contactRunnable = contactRunnable;
    this.picture = picture;
  }

  @Override
  public void run() {
    ImageLoader imageLoader = new ImageLoader(FuzeApplication.getContext());
    imageLoader.loadNotificationAvatarBitmap(picture, new ShortcutIconTarget(this));
  }
}
