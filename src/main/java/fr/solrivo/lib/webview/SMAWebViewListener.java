/*
 * Callbacks for a URL call and for load progress as current against maximum.
 */
package fr.solrivo.lib.webview;

public interface SMAWebViewListener {
    void onUrlCall(String url);
    void onUrlLoadProgress(int currentProgress, int maxProgress);
}
