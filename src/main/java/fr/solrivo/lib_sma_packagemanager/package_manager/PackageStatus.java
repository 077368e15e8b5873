/*
 * Combined states reported for a package: download states first, then unzip states.
 */
package fr.solrivo.lib_sma_packagemanager.package_manager;

public enum PackageStatus {
    DOWNLOAD_PAUSED,
    DOWNLOAD_PENDING,
    DOWNLOAD_RUNNING,
    DOWNLOAD_SUCCESSFUL,
    DOWNLOAD_FAILED,

    UNZIP_RUNNING,
    UNZIP_SUCCESSFUL,
    UNZIP_FAILED
};
