package fr.solrivo.lib_sma_packagemanager.download;

/**
 * Receives download progress; status tells whether bytesDone and message describe a running or
 * finished download.
 */
public interface DownloadListener {

    /**
     *
     * @param bytesDone bytes download
     * @param bytesTotal bytes total
     * @param status DownloadStatus
     * @param message if download status is running = 0 else download status message can be displayed to user or log
     */
    void onProgress(long bytesDone, long bytesTotal, DownloadStatus status, String message);

}
