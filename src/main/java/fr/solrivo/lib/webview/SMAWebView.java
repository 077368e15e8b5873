package fr.solrivo.lib.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.solrivo.lib.SMAAssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * A web view that shows the pages of a guide's storage. The page's files are served from the asset
 * manager, so a page of a downloaded package or of the expansion file loads like one of the APK.
 * A tapped link goes to the listener's onUrlCall instead of loading, and loading progress to
 * onUrlLoadProgress (percent out of 100).
 */
public class SMAWebView extends WebView {
    private static String TAG = "SMAWebView";

    protected SMAAssetManager    assetManager;
    protected SMAWebViewListener listener;

    public SMAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener == null) {
                    return false;
                }
                listener.onUrlCall(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                String root = (assetManager == null) ? null : assetManager.getStorageSuffix() + assetManager.getExtensionDirectory();
                if (root == null || !url.startsWith(root)) {
                    return null;
                }
                String path = url.substring(root.length());
                InputStream in = assetManager.getInputStream(path);
                if (in == null) {
                    return null;
                }
                String mimeType = URLConnection.guessContentTypeFromName(path);
                return new WebResourceResponse(mimeType != null ? mimeType : "text/html", "utf-8", in);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onUrlLoadProgress(newProgress, 100);
                }
            }
        });
    }

    /**
     * Loads the page at that path of the guide's storage, or a full URL ("https://...") as it is.
     */
    public void loadPath(String path, SMAAssetManager assetManager, SMAWebViewListener listener) {
        this.assetManager = assetManager;
        this.listener = listener;
        loadUrl(path.contains("://") ? path : assetManager.getStorageSuffix() + assetManager.getExtensionDirectory() + path);
    }

    /**
     * Loads the HTML template file of the guide's storage with its "{{content}}" replaced by the
     * page at url.
     */
    public void loadTemplate(String url, String template, SMAAssetManager assetManager, SMAWebViewListener listener) {
        this.assetManager = assetManager;
        this.listener = listener;
        String html = read(template).replace("{{content}}", read(url));
        loadDataWithBaseURL(assetManager.getStorageSuffix() + assetManager.getExtensionDirectory(), html, "text/html", "utf-8", null);
    }

    private String read(String path) {
        InputStream in = assetManager.getInputStream(path);
        if (in == null) {
            Log.e(TAG, "no file " + path);
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "read " + path + " : " + e);
            return "";
        }
    }
}
