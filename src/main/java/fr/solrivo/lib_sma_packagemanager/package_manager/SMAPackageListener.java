/*
 * Receives a package's id, its folder and its current processing status.
 */
package fr.solrivo.lib_sma_packagemanager.package_manager;

import java.io.File;

public interface SMAPackageListener {

    void onProgress(int id, File folder, PackageStatus processingStatus);
}
