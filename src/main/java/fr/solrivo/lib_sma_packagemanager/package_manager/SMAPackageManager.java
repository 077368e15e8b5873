/*
 * Downloads guide packages over HTTP with OkHttp, unpacks them into one folder per package under
 * the private external storage, and lists or deletes those folders. installPackage runs download
 * and then unzip on the calling thread. The zip goes into a name.zip.part file, is unpacked into
 * the name folder, and is then removed whether or not unpacking succeeded; a failed unpack also
 * removes the partly filled folder. One instance is kept per application context, and its single
 * OkHttpClient serves both the asynchronous GET helper and the blocking download.
 */
package fr.solrivo.lib_sma_packagemanager.package_manager;

import android.content.Context;
import android.util.Log;

import fr.solrivo.lib_sma_packagemanager.download.DownloadListener;
import fr.solrivo.lib_sma_packagemanager.download.DownloadStatus;
import fr.solrivo.lib_sma_packagemanager.unzip.UnzipListener;
import fr.solrivo.lib_sma_packagemanager.unzip.UnzipStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Installs guide packages in the folder "packages" of the app's private external storage: one
 * folder a package, named after the package's zip without its ".zip" extension.
 */
public class SMAPackageManager {
    private static String TAG = "SMAPackageManager";

    protected static SMAPackageManager instance;

    protected Context      context;
    protected OkHttpClient client = new OkHttpClient();

    protected SMAPackageManager(Context context) {
        this.context = context;
    }

    public static SMAPackageManager getInstance(Context context) {
        // The stored context is compared by identity with the application context, so calling with
        // an activity still reuses the instance built from that activity's application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SMAPackageManager(context.getApplicationContext());
        }
        return instance;
    }

    public void startGETRequest(String url, Callback callback) {
        // enqueue runs the call on OkHttp's own threads and hands the result to callback there,
        // not on the main thread.
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public File getPackageFolder() {
        File folder = new File(context.getExternalFilesDir(null), "packages");
        // mkdirs runs on every access so callers can write into the folder at once; its result is
        // ignored.
        folder.mkdirs();
        return folder;
    }

    /**
     * Names of the installed packages, sorted.
     */
    public List<String> packageList() {
        List<String> list = new ArrayList<>();
        File[] folders = getPackageFolder().listFiles();
        // listFiles gives null when the folder is missing or unreadable, and the list then stays
        // empty.
        if (folders != null) {
            for (File folder : folders) {
                if (folder.isDirectory()) list.add(folder.getName());
            }
        }
        java.util.Collections.sort(list);
        return list;
    }

    /**
     * Deletes every installed package but the one of that zip name ("guide.zip" keeps "guide").
     */
    public void deleteAllPackages(String keptZipName) {
        // packageName strips the extension only when it is there, so both "guide.zip" and "guide"
        // keep the folder guide.
        String kept = packageName(keptZipName);
        for (String name : packageList()) {
            if (!name.equals(kept)) delete(new File(getPackageFolder(), name));
        }
    }

    protected static String packageName(String zipName) {
        // Example: "guide.zip" has 9 characters, so substring(0, 5) gives "guide"; "notes" comes
        // back unchanged.
        return zipName.endsWith(".zip") ? zipName.substring(0, zipName.length() - 4) : zipName;
    }

    protected static void delete(File file) {
        // Deletion goes depth first because a non-empty directory can't be deleted; for a plain
        // file listFiles is null and only the file itself is removed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    /**
     * Downloads url into the package folder and unzips it into the folder of that name, reporting
     * through each listener; runs on the calling thread, so call it off the main thread. Returns
     * the package's folder, or null when it failed.
     */
    public File installPackage(String url, String name, DownloadListener downloadListener, UnzipListener unzipListener) {
        // The download sits beside the package folders as a plain file, and packageList skips it
        // because it is not a directory.
        File zip = new File(getPackageFolder(), name + ".zip.part");
        File folder = new File(getPackageFolder(), name);
        if (!download(url, zip, downloadListener)) {
            return null;
        }
        boolean unzipped = unzip(zip, folder, unzipListener);
        // The zip is removed in both outcomes, so only the unpacked folder remains after an
        // install.
        zip.delete();
        if (!unzipped) {
            // A failed unpack may already have written some entries; clearing the folder keeps a
            // half package out of packageList.
            delete(folder);
            return null;
        }
        return folder;
    }

    protected boolean download(String url, File target, DownloadListener listener) {
        long done = 0;
        // total stays -1 when the request fails before a response arrives, and contentLength also
        // returns -1 when the server sends no length, so listeners must accept a total below zero.
        long total = -1;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status goes through the same catch as a network error, so the listener
                // gets STATUS_FAILED with a message such as "HTTP 404".
                throw new IOException("HTTP " + response.code());
            }
            total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is reported once per read of at most 16384 bytes, so a 1048576-byte
                    // body makes at least 64 calls.
                    listener.onProgress(done, total, DownloadStatus.STATUS_RUNNING, "");
                }
            }
            listener.onProgress(done, total, DownloadStatus.STATUS_SUCCESSFUL, "");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download " + url + " : " + e);
            // The partial file is removed; done and total keep the values reached before the
            // failure.
            target.delete();
            listener.onProgress(done, total, DownloadStatus.STATUS_FAILED, e.getMessage());
            return false;
        }
    }

    protected boolean unzip(File zipFile, File folder, UnzipListener listener) {
        int done = 0;
        int total = 0;
        try (ZipFile zip = new ZipFile(zipFile)) {
            // The first pass sums the declared uncompressed sizes. getSize is -1 when unknown,
            // which counts as 0 here, so done can exceed total.
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                total += Math.max(entry.getSize(), 0);
            }
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Entry names are paths relative to the package folder, so "img/a.png" becomes
                // folder/img/a.png.
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because a zip need not list a directory entry
                // before the files inside it.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16384];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                    }
                }
                // Progress is reported once per finished file, with that entry's name, not once
                // per buffer.
                listener.onProgress(done, total, UnzipStatus.STATUS_RUNNING, entry.getName());
            }
            listener.onProgress(done, total, UnzipStatus.STATUS_SUCCESSFUL, "");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unzip " + zipFile + " : " + e);
            // Unlike download, the listener gets an empty message on failure; the exception
            // reaches only the log.
            listener.onProgress(done, total, UnzipStatus.STATUS_FAILED, "");
            return false;
        }
    }
}
