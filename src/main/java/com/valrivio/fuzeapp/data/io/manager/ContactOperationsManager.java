package com.valrivio.fuzeapp.data.io.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Writes contacts to the app database. It matches names typed on the dial pad through the
 * letters printed on each key.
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
     * Forgets the dial pad letters; init must run again before the next match.
     */
    public synchronized void reset() {
        keypadDigits.clear();
    }
}
