package com.valrivio.fuzeapp.data.io.manager;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.contact.content.Email;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Writes contacts to the app database as provider operations. It matches names typed on the dial
 * pad through the letters printed on each key.
 */
public final class ContactOperationsManager {
    private final Map<Character, Character> keypadDigits = new HashMap<>();

    private ContactOperationsManager() {
    }

    private static class Holder {
        private static final ContactOperationsManager INSTANCE = new ContactOperationsManager();
    }

    public static ContactOperationsManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param keypadStringsRes string-array resource: entry n holds the letters of dial pad key n
     */
    public synchronized void init(Context context, int keypadStringsRes) {
        keypadDigits.clear();
        String[] keys = context.getResources().getStringArray(keypadStringsRes);
        for (int digit = 0; digit < keys.length; digit++) {
            for (char letter : keys[digit].toLowerCase(Locale.ROOT).toCharArray()) {
                keypadDigits.put(letter, Character.forDigit(digit, 10));
            }
        }
    }

    /**
     * Adds to ops the writes that store the raw contact whole (under its local id, in its group
     * id's contact) with one data row per phone number and email, replacing what was stored for
     * it. A deleted raw contact also marks its contact deleted. Returns the raw contact ids written.
     */
    public Collection<Long> addOrUpdateContact(ArrayList<ContentProviderOperation> ops, RawContact rawContact) {
        long rawContactId = rawContact.getLocalId();
        String[] rawContactArgs = {String.valueOf(rawContactId)};
        ops.add(ContentProviderOperation.newDelete(FuzeContract.Data.CONTENT_URI)
                .withSelection(FuzeContract.Data.RAW_CONTACT_ID + " = ?", rawContactArgs).build());
        ops.add(ContentProviderOperation.newInsert(FuzeContract.RawContacts.CONTENT_URI)
                .withValue(FuzeContract.RawContacts.ID, rawContactId)
                .withValue(FuzeContract.RawContacts.CONTACT_ID, rawContact.getGroupId())
                .withValue(FuzeContract.RawContacts.ORIGIN, rawContact.getOriginName())
                .withValue(FuzeContract.RawContacts.ORIGIN_ITEM_ID, rawContact.getOriginItemId())
                .withValue(FuzeContract.RawContacts.DELETED, rawContact.isDeleted() ? 1 : 0)
                .withValue(FuzeContract.RawContacts.SYNC_STATUS, rawContact.getSyncStatus())
                .withValue(FuzeContract.RawContacts.DATA, FuzeGsonUtil.getInstance().toJson(rawContact))
                .build());
        if (rawContact.getPhones() != null) {
            for (Phone phone : rawContact.getPhones()) {
                addData(ops, rawContact, FuzeContract.Data.TYPE_PHONE, normalizeNumber(phone.getOriginal()));
            }
        }
        if (rawContact.getEmails() != null) {
            for (Email email : rawContact.getEmails()) {
                addData(ops, rawContact, FuzeContract.Data.TYPE_EMAIL, email.getAddress());
            }
        }
        if (rawContact.isDeleted()) {
            ops.add(ContentProviderOperation.newUpdate(FuzeContract.Contacts.CONTENT_URI)
                    .withValue(FuzeContract.Contacts.DELETED, 1)
                    .withSelection(FuzeContract.Contacts.ID + " = ?", new String[]{String.valueOf(rawContact.getGroupId())})
                    .build());
        }
        return Collections.singletonList(rawContactId);
    }

    private static void addData(ArrayList<ContentProviderOperation> ops, RawContact rawContact, String type, String value) {
        if (!TextUtils.isEmpty(value)) {
            ops.add(ContentProviderOperation.newInsert(FuzeContract.Data.CONTENT_URI)
                    .withValue(FuzeContract.Data.RAW_CONTACT_ID, rawContact.getLocalId())
                    .withValue(FuzeContract.Data.CONTACT_ID, rawContact.getGroupId())
                    .withValue(FuzeContract.Data.TYPE, type)
                    .withValue(FuzeContract.Data.VALUE, value.trim())
                    .build());
        }
    }

    /**
     * Adds to ops the rebuild of the header (the contacts row) of each raw contact's contact.
     */
    public void generateHeaders(ArrayList<ContentProviderOperation> ops, ArrayList<Long> rawContactIds) {
        for (Long rawContactId : rawContactIds) {
            ops.add(ContentProviderOperation.newInsert(FuzeContract.Contacts.HEADERS_URI)
                    .withValue(FuzeContract.RawContacts.ID, rawContactId).build());
        }
    }

    /**
     * A number as contacts are looked up by it: E.164 ("+15550100002") when it parses in the
     * user's country, else its dialable characters.
     */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(number, SettingManager.getInstance().getGlobalSettings().getCountryCode()),
                    PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return PhoneNumberUtils.stripSeparators(number);
        }
    }

    /**
     * Forgets the dial pad letters; init must run again before the next match.
     */
    public synchronized void reset() {
        keypadDigits.clear();
    }
}
