/*
 * Defines and opens the SQLite schema behind FuzeProvider: three contact tables, history and call
 * ratings, plus three views that join them for searches. A contact row is a header; each raw
 * contact points at it through rawcontact_contact_id, and each data row holds one phone number or
 * email of a raw contact together with that contact's id. Every view keeps only raw contacts with
 * rawcontact_deleted = 0, so a soft-deleted raw contact drops out of searches while its rows stay.
 * getInstance hands out one helper per application context.
 */
package com.valrivio.fuzeapp.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrivio.fuzeapp.base.FuzeApplication;

/**
 * The app database: contacts with their raw contacts, phone numbers and emails, and the call and
 * voicemail history.
 */
public final class FuzeDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "fuze.db";
    /**
     * The schema in onCreate is applied only when the file is first created; onUpgrade leaves an
     * existing database as it is.
     */
    private static final int DATABASE_VERSION = 1;

    public static final class Tables {
        static final String CONTACTS = "contacts";
        static final String RAW_CONTACTS = "rawcontacts";
        static final String DATA = "data";
        /** View: contacts with their live raw contacts and phone numbers, one row per number. */
        static final String CONTACTS_SEARCH = "contacts_search";
        static final String HISTORY = "history";
        static final String CALL_RATINGS = "callratings";
        /**
         * View: history joined to the contacts whose raw contacts carry the entry's number, one
         * row per match (unknown numbers give one row with null contact columns).
         */
        static final String HISTORY_CONTACTS = "history_contacts";
        /**
         * View: the live contacts' e-mail addresses and numbers, one row each, with the contact's
         * columns (the add-members search).
         */
        static final String EMAIL_PHONE_INVITEES = "email_phone_invitees";
        /** The columns of EMAIL_PHONE_INVITEES a search reads. */
        public static final String[] EMAIL_INVITEE_PROJECTION = {"_id", "data_contacts", "data_contacts__id", "data_type_id",
                "contact_email", "contact_picture", "contact_group", "contact_phone", "contact_messaging_account",
                "contact_has_phone", "contact_deleted", "Name", "Phone", "contact_messaging_ng_account"};
    }

    /**
     * Replaced whenever the application context changes; guarded by the synchronized getInstance.
     */
    private static FuzeDatabase instance;

    private final Context mContext;

    private FuzeDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The database of the running application (a host may create several applications in one
     * process, each with its own files).
     */
    public static synchronized FuzeDatabase getInstance() {
        // Compared by reference: a different Context object makes a new helper, and the old one is
        // dropped without being closed.
        if (instance == null || instance.mContext != FuzeApplication.getContext()) {
            instance = new FuzeDatabase(FuzeApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // contact_has_phone and contact_deleted are NOT NULL with default 0, so a header inserted
        // without them reads as live with no phone.
        db.execSQL("CREATE TABLE " + Tables.CONTACTS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "contact_displayname TEXT,"
                + "contact_picture TEXT,"
                + "contact_messaging_account TEXT,"
                + "contact_messaging_ng_account TEXT,"
                + "contact_has_phone INTEGER NOT NULL DEFAULT 0,"
                + "contact_type TEXT,"
                + "contact_group TEXT,"
                + "contact_deleted INTEGER NOT NULL DEFAULT 0)");
        // rawcontact_contact_id has no foreign key, so a raw contact can name a contact before its
        // header row exists; buildHeader in FuzeProvider creates that row later.
        db.execSQL("CREATE TABLE " + Tables.RAW_CONTACTS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "rawcontact_contact_id INTEGER NOT NULL,"
                + "rawcontact_origin TEXT,"
                + "rawcontact_origin_item_id TEXT,"
                + "rawcontact_deleted INTEGER NOT NULL DEFAULT 0,"
                + "rawcontact_sync_status INTEGER NOT NULL DEFAULT 1,"
                + "rawcontact_data TEXT)");
        // Only data_rawcontact_id references rawcontacts, with ON DELETE CASCADE, which takes
        // effect because onConfigure turns foreign keys on: deleting raw contact 5 deletes all its
        // data rows. data_contacts__id is a plain copy of the contact id and the writer must keep
        // it in step.
        db.execSQL("CREATE TABLE " + Tables.DATA + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "data_rawcontact_id INTEGER NOT NULL REFERENCES " + Tables.RAW_CONTACTS + "(_id) ON DELETE CASCADE,"
                + "data_contacts__id INTEGER NOT NULL,"
                + "data_type_id TEXT NOT NULL,"
                + "data_value TEXT NOT NULL)");
        // Indexes data_value for lookups by number or address, including the history join below.
        db.execSQL("CREATE INDEX data_value ON " + Tables.DATA + " (data_value)");
        // The inner join on live raw contacts drops contacts that have none; the left join on
        // phone rows keeps a contact without numbers as one row with phone_number null, while a
        // contact with three numbers gives three rows, which the provider groups back into one.
        db.execSQL("CREATE VIEW " + Tables.CONTACTS_SEARCH + " AS SELECT c.*,"
                + " d.data_value AS phone_number, r.rawcontact_origin AS rawcontact_origin"
                + " FROM " + Tables.CONTACTS + " c"
                + " JOIN " + Tables.RAW_CONTACTS + " r ON r.rawcontact_contact_id = c._id AND r.rawcontact_deleted = 0"
                + " LEFT JOIN " + Tables.DATA + " d ON d.data_rawcontact_id = r._id AND d.data_type_id = 'phone'");
        // history_info1 = number, history_info5 = call state, history_info7 = duration in
        // seconds, history_info13 = unread flag.
        db.execSQL("CREATE VIEW " + Tables.EMAIL_PHONE_INVITEES + " AS SELECT d._id AS _id,"
                + " d.data_contacts__id AS data_contacts, d.data_contacts__id AS data_contacts__id,"
                + " d.data_contacts__id AS rawcontact_contact_id, d.data_type_id AS data_type_id,"
                + " CASE WHEN d.data_type_id = 'email' THEN d.data_value END AS contact_email,"
                + " CASE WHEN d.data_type_id = 'phone' THEN d.data_value END AS contact_phone,"
                + " CASE WHEN d.data_type_id = 'phone' THEN d.data_value END AS Phone,"
                + " c.contact_displayname AS Name, c.contact_displayname, c.contact_picture, c.contact_group,"
                + " c.contact_messaging_account, c.contact_messaging_ng_account, c.contact_has_phone,"
                + " c.contact_deleted, c.contact_type"
                + " FROM " + Tables.DATA + " d"
                + " JOIN " + Tables.RAW_CONTACTS + " r ON r._id = d.data_rawcontact_id AND r.rawcontact_deleted = 0"
                + " JOIN " + Tables.CONTACTS + " c ON c._id = d.data_contacts__id");
        // history_id is UNIQUE: a second insert with the same id fails, while SQLite allows any
        // number of rows whose history_id is null.
        db.execSQL("CREATE TABLE " + Tables.HISTORY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "history_id TEXT UNIQUE,"
                + "history_mime TEXT NOT NULL,"
                + "history_timestamp INTEGER NOT NULL DEFAULT 0,"
                + "history_info1 TEXT,"
                + "history_info5 TEXT,"
                + "history_info7 INTEGER,"
                + "history_info13 TEXT,"
                + "deleted_status INTEGER NOT NULL DEFAULT 0)");
        // Nothing here limits a call_id to one rating; each rating is its own row with its own
        // timestamp.
        db.execSQL("CREATE TABLE " + Tables.CALL_RATINGS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "call_id TEXT NOT NULL,"
                + "call_rating INTEGER NOT NULL,"
                + "rating_timestamp INTEGER NOT NULL)");
        // Matches history_info1 to data_value by exact text, so numbers must be stored in the same
        // form in both. The EXISTS test sits in the join condition, not in a WHERE, so an entry
        // whose only matches belong to deleted raw contacts still appears once with null contact
        // columns, and an entry matching numbers of two contacts appears twice.
        db.execSQL("CREATE VIEW " + Tables.HISTORY_CONTACTS + " AS SELECT h.*,"
                + " d.data_contacts__id AS rawcontact_contact_id,"
                + " c.contact_displayname AS contact_displayname,"
                + " c.contact_picture AS contact_picture,"
                + " c.contact_messaging_account AS contact_messaging_account,"
                + " c.contact_messaging_ng_account AS contact_messaging_ng_account"
                + " FROM " + Tables.HISTORY + " h"
                + " LEFT JOIN " + Tables.DATA + " d ON d.data_type_id = 'phone' AND d.data_value = h.history_info1"
                + " AND EXISTS (SELECT 1 FROM " + Tables.RAW_CONTACTS + " r"
                + " WHERE r._id = d.data_rawcontact_id AND r.rawcontact_deleted = 0)"
                + " LEFT JOIN " + Tables.CONTACTS + " c ON c._id = d.data_contacts__id");
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite leaves foreign keys off on each new connection; turning them on here, before
        // onCreate runs, is what makes the data table's ON DELETE CASCADE work.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
