package com.valrivio.fuzeapp.sync;

import android.content.Context;

import com.valrivio.fuzeapp.data.util.LogUtils;

/**
 * Brings the phone's own contacts into the app for accounts not on Rolodex (Rolodex accounts use
 * ContactUploadHelper.syncLocalContacts instead).
 */
public class LocalNativeDataFetcher {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(LocalNativeDataFetcher.class);

    private final Context mContext;

    public LocalNativeDataFetcher(Context context) {
        mContext = context;
    }

    /**
     * Returns the number of contact operations done. The app has no local contacts table in this
     * build, so none are done.
     */
    public long syncLocalData() {
        logger.info(logTag, "Native contacts sync: no local contacts store");
        return 0;
    }
}
