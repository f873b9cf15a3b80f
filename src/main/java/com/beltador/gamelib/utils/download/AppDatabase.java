/*
 * Room database holding download records, opened once per process as a lazily built singleton in
 * the file named by DB_NAME.
 */
package com.beltador.gamelib.utils.download;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {DownloadEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static final String TB_DOWNLOAD = "download";
    public static final String DB_NAME = "paper.db";
    public static volatile AppDatabase db;

    public static AppDatabase getInstance(Context context) {
        if (null == db) {
            synchronized (AppDatabase.class) {
                if (null == db) {
                    // The application context keeps the singleton from holding on to an activity;
                    // the volatile field and second null check stop two threads building it twice.
                    db = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class,
                            DB_NAME).build();
                }
            }
        }
        return db;
    }

    public abstract DownloadDao downloadDao();
}
