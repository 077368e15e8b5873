package fr.solrivo.lib_sma_packagemanager.unzip;

/**
 * Unzip progress uses int byte counts, unlike the long counts of DownloadListener.
 */
public interface UnzipListener
{
    /**
     *
     * @param bytesDone bytes download
     * @param bytesTotal bytes total
     * @param status UnzipStatus
     * @param message if unzip is running message is filename to unzip else message is empty
     */
    void onProgress(int bytesDone, int bytesTotal, UnzipStatus status, String message);
}
