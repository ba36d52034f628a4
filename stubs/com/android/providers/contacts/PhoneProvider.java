// Stand-in for the phone's call log and contacts providers (authorities "call_log" and
// "com.android.contacts"), which the Robolectric host does not have: one SQLite database with the
// calls (CallLog.Calls columns), raw contacts and their data rows (a StructuredName row names the
// contact, Phone rows hold its numbers). Serves insert, query, update and delete on calls,
// raw_contacts and data, and the data/phones view (Phone.CONTENT_URI) that joins each number with
// its contact's display name. Register it under both authorities with
// Robolectric.buildContentProvider(PhoneProvider.class).create(info), info.authority
// "call_log;com.android.contacts".
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class PhoneProvider extends ContentProvider {

    private static final int CALLS = 1, RAW_CONTACTS = 2, DATA = 3, PHONES = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("call_log", "calls", CALLS);
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // With no database name the helper keeps the tables in memory, so they are lost with the
        // provider, unlike the device's contacts and call log, which persist.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                        + " type INTEGER, date INTEGER, duration INTEGER DEFAULT 0, new INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CALLS:
                return "calls";
            case RAW_CONTACTS:
                return "raw_contacts";
            case DATA:
                return "data";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        if (MATCHER.match(uri) == PHONES) {
            // display_name and number (data1) of every phone row, with its contact
            qb.setTables("(SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, d.raw_contact_id AS contact_id,"
                    + " r.display_name AS display_name, d.data1 AS data1, d.data2 AS data2 FROM data d"
                    + " JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "')");
        } else {
            qb.setTables(table(uri));
        }
        Cursor c = qb.query(helper.getReadableDatabase(), projection, selection, args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insert(table, "_id", values);
        if (table.equals("data") && StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            ContentValues name = new ContentValues();
            name.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
            db.update("raw_contacts", name, "_id=?", new String[]{values.getAsString("raw_contact_id")});
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Unlike the platform providers, update and delete send no change notification, and
        // updating a StructuredName row does not refresh display_name.
        return helper.getWritableDatabase().update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return helper.getWritableDatabase().delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // Other URIs give null here, where the platform returns a MIME type for each.
        return MATCHER.match(uri) == PHONES ? Phone.CONTENT_TYPE : null;
    }
}
