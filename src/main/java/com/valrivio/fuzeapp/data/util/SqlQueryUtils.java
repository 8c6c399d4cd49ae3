package com.valrivio.fuzeapp.data.util;

import android.database.DatabaseUtils;

import com.valrivio.fuzeapp.data.provider.FuzeDatabase;

/**
 * Small queries on the app database.
 */
public final class SqlQueryUtils {

    private SqlQueryUtils() {
    }

    /**
     * Whether a row of the table has the value in the column. Table and column are names from the
     * code; the value is passed as a parameter.
     */
    public static boolean dataAlreadyExists(String table, String column, String value) {
        return DatabaseUtils.queryNumEntries(FuzeDatabase.getInstance().getReadableDatabase(),
                table, column + " = ?", new String[]{value}) > 0;
    }
}
