/*
 * Pairs a fixed path with the asset manager used to resolve it.
 */
package fr.solrivo.lib.glide;

import fr.solrivo.lib.SMAAssetManager;

public class SMAFile {

    final String path;
    final SMAAssetManager assetManager;

    public SMAFile(String path, SMAAssetManager assetManager) {
        this.path = path;
        this.assetManager = assetManager;
    }
}
