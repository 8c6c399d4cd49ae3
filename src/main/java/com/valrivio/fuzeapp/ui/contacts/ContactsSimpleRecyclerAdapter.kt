/*
 * Shows a list of contacts, given only by their IDs, in a RecyclerView. Each row is filled from
 * the signed-in user's account settings when NGChatUtil treats the ID as an NG user entity ID;
 * otherwise it is filled from a ContactsCacheManager lookup by key. After binding, the name colour
 * is set and the subtitle is hidden, so every row shows only a name and a picture.
 */
package com.valrivio.fuzeapp.ui.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.contacts.ContactsCacheManager
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.ui.base.BaseContactItem
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem
import com.valrivio.fuzeapp.ui.contacts.viewholders.ContactSubtitleViewHolder
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.ViewBinderUtil
import com.valrivio.fuzeapp.util.image.ImageLoader

class ContactsSimpleRecyclerAdapter constructor(context: Context) :
    RecyclerView.Adapter<ContactSubtitleViewHolder>() {
    val contactsSummaryManager = ContactsCacheManager.getInstance()
    val imageLoader = ImageLoader(context)

    /**
     * A null list counts as empty, so getItemCount returns 0 and no rows are bound.
     */
    var contactsIDs: ArrayList<String>? = null


    override fun getItemCount(): Int {
        return contactsIDs?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactSubtitleViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.contact_item, parent, false)
        var avh: ContactSubtitleViewHolder = ContactSubtitleViewHolder(view)
        // Stores the holder as the view's tag.
        view.tag = avh
        return avh
    }

    override fun onBindViewHolder(holder: ContactSubtitleViewHolder, position: Int) {
        // A new item is created for each bind, so a contact missing from the cache leaves its
        // fields at their defaults.
        var baseContact: BaseContactItem = ContactsItem()
        if (NGChatUtil.isNGUserEntityId(contactsIDs?.get(position))) {
            // The user's own name gets the "you" string appended in parentheses.
            baseContact.displayName =
                SettingManager.getInstance().userAccountConfig.displayName + " (" + ResourceUtils.getString(
                    R.string.you
                ) + ")"
            baseContact.picture = SettingManager.getInstance().userAccountConfig.pictureUriString
            baseContact.ngAccount = NGChatUtil.getNGUserEntityId()
        } else {
            // When the ID is not in the cache, the row is bound with the empty item.
            var contact = contactsSummaryManager.getContactByKey(contactsIDs!![position])
            if (contact != null) {
                baseContact.displayName = contact.displayName
                baseContact.picture = contact.picture
                baseContact.ngAccount = contact.ngAccount
            }
        }
        ViewBinderUtil.bindViewHolder(holder, baseContact, imageLoader)
        // Runs after binding so this colour replaces whatever the binder set.
        holder.displayNameView?.setTextColor(ResourceUtils.getColor(R.color.generic_text_color))
        holder.subtitleView?.visibility = View.GONE
    }

}
