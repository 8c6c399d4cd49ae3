package com.valrivio.fuzeapp.ui.main.search.model;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;

/**
 * Reads the rows of a contacts search (FuzeContract.Contacts.SEARCH_URI) as ContactsItems; rows
 * may also name a conversation, whether it is a group, and a description.
 */
public class SearchContactsCursor extends CursorWrapper {

    public static final String CONVERSATION_ID = "conversation_id";
    public static final String GROUP = "conversation_group";
    public static final String DESCRIPTION = "description";

    public SearchContactsCursor(Cursor cursor) {
        super(cursor);
    }

    /** The item of the row the cursor is on. */
    public ContactsItem peek() {
        ContactsItem item = new ContactsItem();
        item.setContactId(getLong(getColumnIndexOrThrow(FuzeContract.Contacts.ID)));
        item.setDisplayName(getString(getColumnIndexOrThrow(FuzeContract.Contacts.DISPLAY_NAME)));
        item.setPicture(getString(getColumnIndexOrThrow(FuzeContract.Contacts.PICTURE)));
        item.setIMAccount(getString(getColumnIndexOrThrow(FuzeContract.Contacts.MESSAGING_ACCOUNT)));
        item.setNGAccount(getString(getColumnIndexOrThrow(FuzeContract.Contacts.NG_ACCOUNT)));
        item.setPhoneNumber(getString(getColumnIndexOrThrow(FuzeContract.Contacts.PHONE_NUMBER)));
        item.setSource(getString(getColumnIndexOrThrow(FuzeContract.RawContacts.ORIGIN)));
        // Rows of conversations and messages (a search's own rows) also name their conversation.
        if (getColumnIndex(CONVERSATION_ID) >= 0) {
            item.setConversationId(getString(getColumnIndex(CONVERSATION_ID)));
            item.setGroup(getInt(getColumnIndex(GROUP)) == 1);
            item.setDescription(getString(getColumnIndex(DESCRIPTION)));
        }
        return item;
    }
}
