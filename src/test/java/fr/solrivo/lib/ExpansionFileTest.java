/*
 * Zips each top-level file of src/main/assets into the main expansion file path for version 1,
 * rewriting app_structure.json on the way. It then loads session 0 from STORAGE_OBB and follows it
 * from the splash to the home list to the first row's page. Each check reads data that could only
 * come through the expansion file: the changed title and splash, the page bytes that the web view
 * client serves, and a video descriptor's length.
 */
package fr.solrivo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import fr.solrivo.lib.webview.SMAWebView;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.ListActivity;
import fr.solrivo.smartguide.activity.SplashActivity;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.AppSession;
import fr.solrivo.smartguide.application.MainApp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A guide read from the main expansion file: the sample guide zipped, its title and splash
 * changed, placed where a device puts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpansionFileTest {

    @Test
    public void theMainExpansionFilesGuideShowsItsSplashAndHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The path follows the store's layout: Android/obb/<package>/main.<version>.<package>.obb.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/fr.solrivo.smartguide/main.1.fr.solrivo.smartguide.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (File file : new File("src/main/assets").listFiles()) {
                byte[] data = Files.readAllBytes(file.toPath());
                if (file.getName().equals("app_structure.json")) {
                    // Only the quoted string "Solrivo" is replaced, so the title becomes "Solrivo
                    // OBB"; pointing the splash at poi2.png lets the splash check tell this file
                    // apart from the bundled assets.
                    data = new String(data, StandardCharsets.UTF_8).replace("\"Solrivo\"", "\"Solrivo OBB\"").replace("splash.png", "poi2.png").getBytes(StandardCharsets.UTF_8);
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(data);
            }
        }

        AppSession session = MainApp.getNewSession(0, "", SMAAssetManager.STORAGE_OBB, context);
        assertEquals("Solrivo OBB", session.appStructure.title);
        assertEquals(2, session.appContent.pois.size());
        // Activities built below that use session 0 read this session from the list, so it must be
        // placed there first.
        MainApp.appSessionList.set(0, session);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.splash_image);
        // Glide decodes on its own threads, so this waits up to 100 rounds of 50 ms (about 5 s),
        // running the main looper each round until the image is set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("poi2.png from the expansion file", 0xff00897b, ((GlideBitmapDrawable) image.getDrawable().getCurrent()).getBitmap().getPixel(80, 80));

        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.list);
        ImageView row = rows.getChildAt(0).findViewById(R.id.row_image);
        assertEquals(0xff1e88e5, ((BitmapDrawable) row.getDrawable().getCurrent()).getBitmap().getPixel(10, 10));

        rows.getChildAt(0).performClick();
        // The row click only records the intent; building the activity from that intent is what
        // runs the page.
        BackNavBarActivity page = Robolectric.buildActivity(BackNavBarActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SMAWebView webView = page.findViewById(R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(session.assetManager.getObbSuffix() + "page.html", url);
        // The shadow web view fetches nothing, so the request is put to the app's WebViewClient as
        // the WebView would put it, and the response must hold the whole asset.
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url);
        assertEquals("text/html", response.getMimeType());
        assertEquals(new File("src/main/assets/page.html").length(), response.getData().readAllBytes().length);

        AssetFileDescriptor video = session.assetManager.getAssetFileDescriptor("video.mp4");
        assertNotNull(video);
        assertEquals(new File("src/main/assets/video.mp4").length(), video.getLength());
    }
}
