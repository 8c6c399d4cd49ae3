/*
 * Looks up a cached contact by key on whatever thread runs it; HomescreenShortcuts runs it through
 * AsyncTask. When the contact has a picture, it posts an AvatarLoadRunnable to the main looper.
 * ShortcutIconTarget later reads the builder and manager fields to swap the icon and push the
 * shortcut again.
 */
package com.valrivio.fuzeapp.util;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;

class ContactPictureRunnable implements Runnable {
  final String contactKey;
  final ShortcutInfo.Builder builder;
  final ShortcutManager manager;

  ContactPictureRunnable(String contactKey, ShortcutInfo.Builder builder, ShortcutManager manager) {
    this.contactKey = contactKey;
    this.builder = builder;
    this.manager = manager;
  }

  @Override
  public void run() {
    CachedContactSummary contact = ContactsCacheManager.getInstance().getContactByKey(contactKey);
    // A missing contact or an empty picture ends the chain here, so the shortcut keeps the
    // placeholder icon it was built with.
    if(contact != null && !TextUtils.isEmpty(contact.getPicture())) {
      String picture = contact.getPicture();
      // Posting to a Handler on the main looper runs the load on the UI thread
      new Handler(Looper.getMainLooper()).post(new AvatarLoadRunnable(this, picture));
    }
  }
}
