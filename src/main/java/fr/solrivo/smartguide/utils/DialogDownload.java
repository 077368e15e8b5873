/*
 * Shows a non-cancellable dialog, then runs SMAPackageManager.installPackage on a new thread with
 * one callback for download progress and one for unzip progress. Both callbacks go through
 * showProgress, which posts the message and percentage to the UI thread. When the install returns,
 * the UI thread dismisses the dialog and either calls the listener with the url or, on a null
 * folder, shows the dialog again as a cancellable failure message. The public colour and font
 * fields are read only in show, so they must be set before it.
 */
package fr.solrivo.smartguide.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import fr.solrivo.lib.SMAAssetManager;
import fr.solrivo.lib_sma_packagemanager.download.DownloadStatus;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageManager;
import fr.solrivo.lib_sma_packagemanager.unzip.UnzipStatus;
import fr.solrivo.smartguide.R;

import java.io.File;

/**
 * Downloads the package at url and installs it under name, showing the download then the unzip
 * progress; the listener hears of it once the package is installed.
 */
public class DialogDownload {
    private String TAG = "DialogDownload";

    /**
     * Each colour is passed to Color.parseColor in show, so a null or unreadable string here makes
     * show throw.
     */
    public String COLOR_TEXT                = "#000000";
    public String FONT_TEXT                 = null;
    public String MAIN_COLOR                = "#333333";
    public String MAIN_COLOR_SELECTED       = "#999999";
    public String PROGRESS_COLOR_FINISHED   = "#333333";
    public String PROGRESS_COLOR_UNFINISHED = "#cccccc";

    protected Activity               activity;
    protected String                 url;
    protected SMAAssetManager        assetManager;
    protected String                 name;
    protected DialogDownloadListener listener;

    protected Dialog        dialog;
    protected TextView      message;
    protected DonutProgress progress;

    public DialogDownload(Activity activity, String url, SMAAssetManager assetManager, String name) {
        this.activity = activity;
        this.url = url;
        this.assetManager = assetManager;
        this.name = name;
    }

    public void setDialogDownloadListener(DialogDownloadListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download);
        dialog.setCancelable(false);

        message = (TextView) dialog.findViewById(R.id.dialog_message);
        progress = (DonutProgress) dialog.findViewById(R.id.donut_progress);
        message.setTextColor(Color.parseColor(COLOR_TEXT));
        message.setTypeface(assetManager.getTypeFace(FONT_TEXT));
        message.setText(R.string.downloading);
        progress.setFinishedStrokeColor(Color.parseColor(PROGRESS_COLOR_FINISHED));
        progress.setUnfinishedStrokeColor(Color.parseColor(PROGRESS_COLOR_UNFINISHED));
        progress.setTextColor(Color.parseColor(MAIN_COLOR));
        dialog.show();

        final SMAPackageManager packageManager = SMAPackageManager.getInstance(activity);
        // Installing runs off the UI thread; folder is its result, and a null folder is taken as
        // failure.
        new Thread(() -> {
            File folder = packageManager.installPackage(url, name,
                    (done, total, status, text) -> {
                        if (status == DownloadStatus.STATUS_RUNNING) showProgress(R.string.downloading, done, total);
                    },
                    (done, total, status, text) -> {
                        if (status == UnzipStatus.STATUS_RUNNING) showProgress(R.string.installing, done, total);
                    });
            // The listener, if set, is called only after dismiss and on the UI thread; with a
            // folder but no listener the dialog simply closes.
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                if (folder != null && listener != null) {
                    listener.onFinishTask(url);
                } else if (folder == null) {
                    message.setText(R.string.download_failed);
                    // The failure message is the only way out of the dialog, so the dialog becomes
                    // cancellable before it is shown again.
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });
        }).start();
    }

    protected void showProgress(final int text, long done, long total) {
        // done * 100 is computed as a long, so large sizes don't overflow before the cast: 512 of
        // 2048 bytes gives 25, and a total of 0 or less gives 0.
        final int percent = (total > 0) ? (int) (done * 100 / total) : 0;
        activity.runOnUiThread(() -> {
            message.setText(text);
            progress.setProgress(percent);
        });
    }
}
