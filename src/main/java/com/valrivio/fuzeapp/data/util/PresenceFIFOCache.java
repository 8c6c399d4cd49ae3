package com.valrivio.fuzeapp.data.util;

import com.valrivio.fuzeapp.domain.model.presence.type.Status;

import java.util.LinkedHashMap;
import java.util.Map;

/** The presence of the last accounts a list showed, at most a given number; the oldest goes first. */
public class PresenceFIFOCache extends LinkedHashMap<String, Status> {

    private final int mCapacity;

    public PresenceFIFOCache(int capacity) {
        mCapacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Status> eldest) {
        return size() > mCapacity;
    }
}
