package com.valrivio.fuzeapp.data.io.manager;

import android.content.Context;

import com.valrivio.fuzeapp.data.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the contact sources the app accepts, read from a raw JSON resource that lists their names.
 */
public final class ExternalSourcesManager {
    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(ExternalSourcesManager.class);

    private final List<String> sources = new ArrayList<>();

    private ExternalSourcesManager() {
    }

    private static class Holder {
        private static final ExternalSourcesManager INSTANCE = new ExternalSourcesManager();
    }

    public static ExternalSourcesManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Loads the source names from the raw resource, replacing any loaded before.
     */
    public synchronized void init(Context context, int rawResId) {
        sources.clear();
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(rawResId), StandardCharsets.UTF_8)) {
            List<String> names = new Gson().fromJson(reader, new TypeToken<List<String>>() {}.getType());
            if (names != null) {
                sources.addAll(names);
            }
        } catch (IOException | RuntimeException e) {
            logger.error(logTag, "Cannot read the contact sources", e);
        }
    }

    /**
     * Forgets the loaded source names.
     */
    public synchronized void reset() {
        sources.clear();
    }
}
