package fr.solrivo.smartguide.utils;

public interface DialogDownloadListener {
    /**
     * The package at url is installed.
     */
    void onFinishTask(String url);
}
