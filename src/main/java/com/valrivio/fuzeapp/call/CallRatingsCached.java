/*
 * Keeps call ratings in memory, keyed by the hash code of each call id, and mirrors them to the
 * call ratings content provider table. init builds one shared instance. Its constructor reads
 * every stored row newer than the expiry threshold, then schedules deletion of older rows.
 * getInstance returns null until init runs. addCallRating updates memory first and then queues the
 * database insert. getCallRating hides any cached rating that has since aged past the threshold.
 */
package com.valrivio.fuzeapp.call;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.util.DbAsyncHandler;
import com.valrivio.fuzeapp.domain.model.chat.message.CallRating;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

public class CallRatingsCached {
    /**
     * Held weakly so the cache does not keep the context alive; it is read only while loading, and
     * if it is already cleared nothing is loaded.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Call ids with equal hash codes share one slot, and the later put replaces the earlier.
     */
    SparseArray<CallRating> ratingsById = new SparseArray<>();
    public static CallRatingsCached sInstance;

    private CallRatingsCached(Context context) {
        this.contextRef = new WeakReference(context);
        this.loadRatings();
    }

    private void loadRatings() {
        if(contextRef != null && contextRef.get() != null) {
            String[] projection = {"call_id",
                    "call_rating",
                    "rating_timestamp"};
            // Only rows strictly newer than the threshold are read. A row stamped exactly at the
            // threshold is neither loaded here nor deleted later, because the delete uses a strict
            // less-than.
            String[] args = {String.valueOf(getThresholdTime())};
            Cursor cursor = MAMContentResolverManagement.query(this.contextRef.get().getContentResolver(),
                    FuzeContract.CallRatings.CONTENT_URI,
                    projection,
                    "rating_timestamp > ?",
                    args,
                    null);
            if(cursor != null) {
                try {
                    // On an empty cursor isAfterLast is already true, so the loop body never runs.
                    cursor.moveToFirst();
                    while(!cursor.isAfterLast()) {
                        CallRating callRating = new CallRating(cursor.getString(0),
                                cursor.getInt(1),
                                cursor.getLong(2));
                        ratingsById.put(cursor.getString(0).hashCode(), callRating);
                        cursor.moveToNext();
                    }
                } catch (Throwable e) {
                    cursor.close();
                    deleteExpiredRatings();
                    throw e;
                }
            }
            if(cursor != null) {
                cursor.close();
            }
            deleteExpiredRatings();
        }
    }

    private void deleteExpiredRatings() {
        DbAsyncHandler deleteHandler = new DbAsyncHandler(FuzeApplication.getContext().getContentResolver(), null);
        String[] args = {String.valueOf(getThresholdTime())};
        // The delete runs asynchronously with a random token and no cookie, so loading does not
        // wait for it.
        deleteHandler.startDelete(new SecureRandom().nextInt(),
                null,
                FuzeContract.CallRatings.CONTENT_URI,
                "rating_timestamp < ?",
                args);
    }

    public static CallRatingsCached getInstance() {
        return CallRatingsCached.sInstance;
    }

    public static void init(Context context) {
        if(CallRatingsCached.sInstance == null) {
            CallRatingsCached.sInstance = new CallRatingsCached(context);
        }
    }

    public void addCallRating(CallRating rating) {
        if(rating != null && rating.getCallId() != null) {
            ratingsById.put(rating.getCallId().hashCode(), rating);
            DbAsyncHandler insertHandler = new DbAsyncHandler(FuzeApplication.getContext().getContentResolver(), null);
            ContentValues values = new ContentValues();
            values.put("call_id", rating.getCallId());
            values.put("call_rating", rating.getRating());
            values.put("rating_timestamp", rating.getTimestamp());
            insertHandler.startInsert(new SecureRandom().nextInt(),
                    null,
                    FuzeContract.CallRatings.CONTENT_URI,
                    values);
        }
    }

    public CallRating getCallRating(String callId) {
        CallRating rating = (CallRating)ratingsById.get(callId.hashCode());
        // Example: with an expiration of 86,400,000 ms and the clock at 1,000,000,000, the
        // threshold is 913,600,000. A rating stamped 900,000,000 then yields null even though it
        // stays cached.
        return (rating != null && rating.getTimestamp() < this.getThresholdTime()?null:rating);
    }

    public long getThresholdTime() {
        return System.currentTimeMillis() - SettingManager.getInstance().getCitadelAccountConfig().getCallRatingSurveyExpiration();
    }
}
