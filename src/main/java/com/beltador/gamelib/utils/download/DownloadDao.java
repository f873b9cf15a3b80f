/*
 * Room data access for the download table. DownloadInfo objects are written onto DownloadEntity
 * columns and read back by cpId, by download id, or in bulk. Because cpId is the primary key, both
 * inserts replace any existing row that has the same cpId.
 */
package com.beltador.gamelib.utils.download;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DownloadDao {

    /**
     * Returns the row ids of the written rows, one for each argument.
     */
    @Insert(entity = DownloadEntity.class, onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(DownloadInfo... download);

    @Insert(entity = DownloadEntity.class, onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(DownloadInfo download);

    /**
     * Removes the row of the record's cpId, whatever its other columns hold.
     */
    default void delete(DownloadInfo download) {
        deleteByCpId(download.cpId);
    }

    @Query("DELETE FROM download WHERE cp_id = :cpId")
    void deleteByCpId(String cpId);

    @Query("SELECT * FROM download")
    List<DownloadInfo> getAll();

    @Query("SELECT * FROM download WHERE download_id IN (:downloadId)")
    List<DownloadInfo> loadAllByDownloadIds(int[] downloadId);

    /**
     * Returns null when no row has that cpId.
     */
    @Query("SELECT * FROM download WHERE cp_id = :cpId LIMIT 1")
    DownloadInfo getByCpId(String cpId);

    @Query("SELECT * FROM download WHERE cp_id IN (:cpIds)")
    List<DownloadInfo> getByCpIds(String[] cpIds);

    /**
     * download_id is not a key, so if several rows share it, only the first row Room reads is
     * returned.
     */
    @Query("SELECT * FROM download WHERE download_id = :id")
    DownloadInfo getByDownloadId(long id);
}
