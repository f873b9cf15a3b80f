package com.beltador.gamelib.utils.download;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The table of download records: one row per cpId, the id the game gives a download.
 */
@Entity(tableName = AppDatabase.TB_DOWNLOAD)
public class DownloadEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "cp_id")
    public String cpId = "";

    @ColumnInfo(name = "download_id")
    public long downloadId;

    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "dest")
    public String dest;
}
