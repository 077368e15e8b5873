/*
 * Callback pair for song completion and percent progress, by song index.
 */
package fr.solrivo.lib.audio;

public interface SMAAudioPlayerListener {
    void onSongFinish(int idxSong);
    void onSongProgress(int idxSong, int percentProgress);
}
