/*
 * Checks DownloadDao on an in-memory Room database: a record with an existing cpId replaces the
 * old row, and delete removes by cpId even when the other fields differ.
 */
package com.beltador.gamelib.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Download records: one row per cpId, found by cpId or download id, deleted by cpId. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {
    private static DownloadInfo info(String cpId, long downloadId, String dest) {
        DownloadInfo info = new DownloadInfo();
        info.cpId = cpId;
        info.downloadId = downloadId;
        info.url = "http://127.0.0.1/" + dest;
        info.dest = "/" + dest;
        return info;
    }

    @Test
    public void replacesByCpIdAndDeletesByCpId() {
        // Room refuses queries on the main thread unless they are allowed, and this test calls the
        // DAO directly.
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        DownloadDao dao = db.downloadDao();
        dao.insertOrReplace(info("a", 1, "a.zip"));
        dao.insertOrReplace(info("b", 2, "b.zip"));
        dao.insertOrReplace(info("a", 3, "a2.zip"));

        assertEquals(2, dao.getAll().size());
        assertEquals(3, dao.getByCpId("a").downloadId);
        assertEquals("/a2.zip", dao.getByDownloadId(3).dest);
        // Id 1 belonged to the replaced "a" row, so nothing resolves it now.
        assertNull(dao.getByDownloadId(1));
        assertEquals(2, dao.getByCpIds(new String[]{"a", "b", "c"}).size());

        DownloadInfo stale = info("a", 99, "other");
        // stale shares only cpId "a" with the stored row, yet that row is deleted.
        dao.delete(stale);
        assertNull(dao.getByCpId("a"));
        assertEquals(1, dao.getAll().size());
        db.close();
    }
}
