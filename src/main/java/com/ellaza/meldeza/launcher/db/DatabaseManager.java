package com.ellaza.meldeza.launcher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owner of the launcher's message database (WeMessageTable). The database is opened on first use
 * and closed by release(), which MainActivity calls when it is destroyed.
 */
public class DatabaseManager {

    private static final String DB_NAME = "wemessage.db";
    private static final int DB_VERSION = 1;

    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    private DatabaseManager(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(WeMessageTable.CREATE_TABLE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL(WeMessageTable.CREATE_TABLE);
            }
        };
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    /** The open database, opened (and its table created) on the first call after a release. */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void release() {
        if (database != null) {
            database.close();
            database = null;
        }
        helper.close();
    }
}
