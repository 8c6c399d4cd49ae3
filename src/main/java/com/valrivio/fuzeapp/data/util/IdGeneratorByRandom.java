package com.valrivio.fuzeapp.data.util;

import java.security.SecureRandom;

/** Makes ids for records made on this device (e.g. a new contact's group id). */
public class IdGeneratorByRandom {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random positive id. */
    public long generateLongId() {
        return RANDOM.nextLong() & Long.MAX_VALUE;
    }
}
