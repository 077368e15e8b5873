/*
 * The five states a download reports to its DownloadListener.
 */
package fr.solrivo.lib_sma_packagemanager.download;

public enum DownloadStatus { STATUS_PAUSED, STATUS_PENDING, STATUS_RUNNING, STATUS_SUCCESSFUL, STATUS_FAILED };
