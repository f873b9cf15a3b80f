package com.beltador.gamelib.utils.download;

import androidx.room.ColumnInfo;

/**
 * A row of the download table as the downloaders read and write it.
 */
public class DownloadInfo {
    @ColumnInfo(name = "cp_id")
    public String cpId;

    @ColumnInfo(name = "download_id")
    public long downloadId;

    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "dest")
    public String dest;
}
