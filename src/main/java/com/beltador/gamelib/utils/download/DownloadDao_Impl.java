/*
 * Implements DownloadDao over the Room table `download`, whose columns are cp_id, download_id, url
 * and dest. Writes run through two prepared adapters inside a transaction: an insert-or-replace
 * adapter and a delete adapter keyed on cp_id. Reads build a RoomSQLiteQuery, bind arguments from
 * index 1, run it on the database, and turn each row into a DownloadInfo through a single cursor
 * converter. In every read, the cursor is closed and the statement released in a finally block, so
 * pooled statements are returned even when conversion throws.
 */
package com.beltador.gamelib.utils.download;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class DownloadDao_Impl implements DownloadDao {
  public final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a row that conflicts with an existing one replaces it rather than
   * making the insert fail.
   */
  public final EntityInsertionAdapter __insertionAdapterOfDownloadInfo;

  /**
   * Deletion matches on cp_id alone; the other fields of the passed DownloadInfo are ignored.
   */
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadInfo;

  public DownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `download`(`cp_id`,`download_id`,`url`,`dest`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        if (value.cpId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cpId);
        }
        stmt.bindLong(2, value.downloadId);
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        if (value.dest == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.dest);
        }
      }
    };
    this.__deletionAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `download` WHERE `cp_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        // A null cpId binds NULL, and `cp_id = NULL` is never true in SQL, so such a delete
        // removes no rows.
        if (value.cpId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cpId);
        }
      }
    };
  }

  /**
   * Columns are looked up by name; a column missing from the result gives -1 and leaves that field
   * at its default, so results with fewer columns still convert.
   */
  private DownloadInfo __entityCursorConverter_comBeltadorGamelibUtilsDownloadDownloadInfo(Cursor __cursor) {
    final int _cursorIndexOfCpId = __cursor.getColumnIndex("cp_id");
    final int _cursorIndexOfDownloadId = __cursor.getColumnIndex("download_id");
    final int _cursorIndexOfUrl = __cursor.getColumnIndex("url");
    final int _cursorIndexOfDest = __cursor.getColumnIndex("dest");
    DownloadInfo _item;
    _item = new DownloadInfo();
    if (_cursorIndexOfCpId != -1) {
      final String _tmpCpId;
      _tmpCpId = __cursor.getString(_cursorIndexOfCpId);
      _item.cpId = _tmpCpId;
    }
    if (_cursorIndexOfDownloadId != -1) {
      final long _tmpDownloadId;
      _tmpDownloadId = __cursor.getLong(_cursorIndexOfDownloadId);
      _item.downloadId = _tmpDownloadId;
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      _tmpUrl = __cursor.getString(_cursorIndexOfUrl);
      _item.url = _tmpUrl;
    }
    if (_cursorIndexOfDest != -1) {
      final String _tmpDest;
      _tmpDest = __cursor.getString(_cursorIndexOfDest);
      _item.dest = _tmpDest;
    }
    return _item;
  }

  @Override
  public long[] insertAll(final DownloadInfo... download) {
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfDownloadInfo.insertAndReturnIdsArray(download);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final DownloadInfo download) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadInfo.insert(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadInfo download) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadInfo.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DownloadInfo> getAll() {
    final String _sql = "SELECT * FROM download";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = __entityCursorConverter_comBeltadorGamelibUtilsDownloadDownloadInfo(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadInfo> loadAllByDownloadIds(final int[] downloadId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM download WHERE download_id IN (");
    final int _inputSize = downloadId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (int _item : downloadId) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadInfo _item_1;
        _item_1 = __entityCursorConverter_comBeltadorGamelibUtilsDownloadDownloadInfo(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadInfo getByCpId(final String cpId) {
    // LIMIT 1 returns at most one row; the method returns null when none match, and always when
    // cpId is null.
    final String _sql = "SELECT * FROM download WHERE cp_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (cpId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, cpId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final DownloadInfo _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBeltadorGamelibUtilsDownloadDownloadInfo(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadInfo> getByCpIds(final String[] cpIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM download WHERE cp_id IN (");
    final int _inputSize = cpIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (String _item : cpIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadInfo _item_1;
        _item_1 = __entityCursorConverter_comBeltadorGamelibUtilsDownloadDownloadInfo(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadInfo getByDownloadId(final long id) {
    // There is no LIMIT here, but moveToFirst converts only the first matching row; null is
    // returned when none match.
    final String _sql = "SELECT * FROM download WHERE download_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final DownloadInfo _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBeltadorGamelibUtilsDownloadDownloadInfo(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
