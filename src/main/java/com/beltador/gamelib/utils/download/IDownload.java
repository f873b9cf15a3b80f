package com.beltador.gamelib.utils.download;

/**
 * The game's download progress source, polled by DownloadService.
 */
public interface IDownload {
    /**
     * Progress in percent, 0..100.
     */
    int getProgress();
}
