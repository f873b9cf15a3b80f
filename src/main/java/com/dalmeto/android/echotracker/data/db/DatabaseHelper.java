/*
 * Creates the tracker's SQLite database, giving every Table value the same schema plus an index on
 * created_at. An upgrade drops all tables and recreates them, so stored rows are lost.
 */
package com.dalmeto.android.echotracker.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "echoTrackerData" database with the events and monitor tables. is_complete 1 marks a row
 * ready to send, status 1 a row being sent.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "echoTrackerData";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables get identical columns, and adding a Table value adds a table of this shape
        // on creation.
        for (Table table : Table.values()) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table.getName() + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "part_event TEXT NOT NULL, "
                    + "content TEXT NOT NULL, "
                    + "format TEXT, "
                    + "channel TEXT, "
                    + "created_at INTEGER NOT NULL, "
                    + "is_complete INTEGER NOT NULL DEFAULT 1, "
                    + "status INTEGER NOT NULL DEFAULT 0, "
                    + "is_instant_event INTEGER NOT NULL DEFAULT 0, "
                    + "encryption INTEGER NOT NULL DEFAULT 0)");
            // The index on created_at serves the oldest-first ordering used when a batch is
            // queried.
            db.execSQL("CREATE INDEX IF NOT EXISTS " + table.getName() + "_created_at ON "
                    + table.getName() + " (created_at)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Table table : Table.values()) {
            // Dropping discards any unsent events; onCreate then builds empty tables.
            db.execSQL("DROP TABLE IF EXISTS " + table.getName());
        }
        onCreate(db);
    }
}
