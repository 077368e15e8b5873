/*
 * The three states an unzip reports: running, successful or failed.
 */
package fr.solrivo.lib_sma_packagemanager.unzip;

public enum UnzipStatus {STATUS_RUNNING, STATUS_SUCCESSFUL, STATUS_FAILED};
