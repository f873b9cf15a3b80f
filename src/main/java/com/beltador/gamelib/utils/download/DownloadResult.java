/*
 * Carries the state of one download, serialized with fastjson under the names given by JSONField,
 * with the local Uri left out. status holds one of the STATUS constants, and progress is a whole
 * percentage derived from the two sizes by updateProgress.
 */
package com.beltador.gamelib.utils.download;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class DownloadResult extends BaseResult {

    @JSONField(name = "id")
    public String cpId;
    public String url;
    @JSONField(name = "filesize")
    public long fileSize;
    @JSONField(name = "downloadedsize")
    public long downloadedSize;
    public int status;
    public long progress;
    /**
     * message, name and path start empty rather than null.
     */
    @JSONField(name = "status_msg")
    public String message = "";
    public String name = "";
    public String path = "";
    /**
     * Excluded from serialization, so the Uri is never written to JSON.
     */
    @JSONField(serialize = false)
    public Uri localUri;

    /**
     * Values stored in status.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_COMPLETE = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_DELETED = 6;
    public static final int STATUS_NOT_FOUND = 7;


    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getProgress() {
        return progress;
    }

    public void updateProgress() {
        // Computes the downloaded share as a percentage, truncated by the int cast and clamped to
        // 0..100: 512 of 2048 bytes gives 25, 1 of 3 gives 33, 3000 of 2000 gives 100, and a file
        // size of zero or less gives 0, avoiding a division by zero.
        setProgress(Math.max(Math.min(fileSize <= 0 ? 0 : (int) (((double) downloadedSize / (double) fileSize) * 100), 100), 0));
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
