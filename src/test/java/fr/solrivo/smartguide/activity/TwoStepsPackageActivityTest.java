/*
 * End-to-end Robolectric tests of the two-step package flow. serve lists packages and serves their
 * zips, built from folders under stubs/packages, on a MockWebServer. start points session 0 at
 * that server and reaches TwoStepsPackageActivity through a tapped splash. dialogSaying and
 * openedGuide poll the main looper until a prompt shows or the splash for session 1 starts. Each
 * test combines a server state, an installed folder and a network state, then checks which guide
 * title session 1 ends up with.
 */
package fr.solrivo.smartguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.config.AppDescription;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Two-step apps against a package server holding the stand-in's packages guide_en and guide_fr.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoStepsPackageActivityTest {

    /**
     * Each subfolder is one package, named like guide_en, whose files become the entries of its
     * zip.
     */
    private static final File PACKAGES = new File("stubs/packages");

    private final MockWebServer server = new MockWebServer();
    private TwoStepsPackageActivity twoSteps;

    /**
     * Builds a flat archive in memory from the folder's files; each call rebuilds it, so the size
     * listed and the body served come from separate calls.
     */
    private static byte[] zip(String name) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(data)) {
            for (File file : new File(PACKAGES, name).listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
        return data.toByteArray();
    }

    /**
     * Serves these packages, as the stand-in package server does.
     */
    private void serve(String... names) throws IOException {
        // Each entry gets an id counted from 1, the archive URL on this server, the archive length
        // as a string, and the language cut from the name: "guide_fr".substring(6) gives "fr".
        StringBuilder list = new StringBuilder("{\"packages\": [");
        for (int i = 0; i < names.length; i++) {
            list.append(i > 0 ? "," : "").append(String.format("{\"package_id\": %d, \"package_unique_id\": \"%s\", \"package_url\": \"%s\", \"package_filesize\": \"%d\", \"content_language\": \"%s\"}",
                    i + 1, names[i], server.url("/packages/" + names[i] + ".zip"), zip(names[i]).length, names[i].substring(6)));
        }
        final String body = list.append("]}").toString();
        // A dispatcher answers every request, so the listing can be fetched again on each start;
        // tests that only enqueue responses never call serve.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String path = request.getPath();
                    // Any other path is taken as an archive: "/packages/guide_en.zip" loses its
                    // first 10 and last 4 characters, giving guide_en; a read error answers 404.
                    return path.equals("/packages.json") ? new MockResponse().setBody(body)
                            : new MockResponse().setBody(new Buffer().write(zip(path.substring(10, path.length() - 4))));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
    }

    /**
     * Installs a package as a download would, under that folder name.
     */
    private static void install(String name, String folder) throws IOException {
        // The folder name may differ from the package name, so a test can install a package under
        // a name the server does not list.
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "packages/" + folder);
        target.mkdirs();
        for (File file : new File(PACKAGES, name).listFiles()) {
            Files.copy(file.toPath(), new File(target, file.getName()).toPath());
        }
    }

    @Before
    public void setUp() throws IOException {
        // Robolectric keeps the external storage from one test to the next.
        File installed = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "packages");
        if (installed.exists()) {
            // Sorting in reverse order deletes files before the folders that hold them, since a
            // folder is only deleted once it is empty.
            Files.walk(installed.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Starts the app from its splash with this language, as a two-step app.
     */
    private void start(String language) {
        // Changing session 0's description and action makes the splash hand over to the two-step
        // activity, which reads the listing at this server's URL.
        AppDescription description = MainApp.getSession(0).appDescription;
        description.content_language = language;
        description.two_steps_url = server.url("/packages.json").toString();
        MainApp.getSession(0).appStructure.action = TwoStepsPackageActivity.class.getName();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A tap starts the next activity at once instead of waiting out the splash delay.
        splash.findViewById(R.id.splash_image).performClick();
        twoSteps = Robolectric.buildActivity(TwoStepsPackageActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Polls 250 times, 20 ms apart, because the listing arrives off the main thread; it only
     * matches a showing dialog whose message starts with the text.
     */
    private Dialog dialogSaying(String text) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = (dialog == null || !dialog.isShowing()) ? null : dialog.findViewById(R.id.dialog_message);
            if (message != null && message.getText().toString().startsWith(text)) return dialog;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no dialog saying " + text);
    }

    /**
     * The guide that the app opens next: its splash's session.
     */
    private String openedGuide() throws InterruptedException {
        // The next splash must carry session index 1; the default of 0 makes a missing extra fail.
        // The title is read from session 1 once that splash is set up.
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(twoSteps).getNextStartedActivity();
        }
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, 0));
        Robolectric.buildActivity(SplashActivity.class, next).setup();
        assertTrue(twoSteps.isFinishing());
        return MainApp.getSession(1).appStructure.title;
    }

    @Test
    public void aNewPackageIsDownloadedThenOpensAtItsSplash() throws Exception {
        serve("guide_en");
        start("en");
        // The offer matches by its start: the download message, a blank line, then 0Mo for these
        // small archives.
        Dialog offer = dialogSaying(twoSteps.getString(R.string.download_new_package) + "\n\n0Mo");
        offer.findViewById(R.id.dialog_button).performClick();
        assertEquals("Solrivo, the guide", openedGuide());
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "packages/guide_en/app_structure.json").exists());
    }

    @Test
    public void aMultiLanguageAppProposesThePhonesLanguage() throws Exception {
        serve("guide_en", "guide_fr");
        // With n/a as the app's language, the prompt proposes English here, taken from the phone's
        // locale.
        start("n/a");
        dialogSaying("Download the guide in English?").findViewById(R.id.dialog_button_right).performClick();
        assertEquals("Solrivo, the guide", openedGuide());
    }

    @Test
    public void anotherLanguageIsChosenFromTheList() throws Exception {
        serve("guide_en", "guide_fr");
        start("n/a");
        // The left button declines the proposed language and opens a list; the idle lays out its
        // rows, the second of which is French.
        dialogSaying("Download the guide in English?").findViewById(R.id.dialog_button_left).performClick();
        RecyclerView languages = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        TextView french = languages.getChildAt(1).findViewById(R.id.row_title);
        assertEquals("Français", french.getText().toString());
        languages.getChildAt(1).performClick();
        dialogSaying(twoSteps.getString(R.string.download_new_package)).findViewById(R.id.dialog_button_right).performClick();
        assertEquals("Solrivo, le guide", openedGuide());
    }

    @Test
    public void theInstalledPackageOpensWithoutAPromptWhenTheServerOffersItAgain() throws Exception {
        install("guide_en", "guide_en");
        serve("guide_en");
        start("en");
        assertEquals("Solrivo, the guide", openedGuide());
        // With the same package already installed, no dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerPackageIsOfferedAndCancelOpensTheInstalledOne() throws Exception {
        // French is installed under another folder name, so the listed English package counts as
        // an update; declining it opens the installed French guide.
        install("guide_fr", "guide_old");
        serve("guide_en");
        start("en");
        dialogSaying(twoSteps.getString(R.string.download_updated_package)).findViewById(R.id.dialog_button_left).performClick();
        assertEquals("Solrivo, le guide", openedGuide());
    }

    @Test
    public void offlineOrWithoutAnswerTheInstalledPackageOpens() throws Exception {
        install("guide_en", "guide_en");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network no request is made at all, which the zero request count confirms.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        serve("guide_en");
        start("en");
        assertEquals("Solrivo, the guide", openedGuide());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aFailedRequestOpensTheInstalledPackage() throws Exception {
        install("guide_en", "guide_en");
        // Stopping the server before start makes the listing request fail.
        server.shutdown();
        start("en");
        assertEquals("Solrivo, the guide", openedGuide());
    }

    @Test
    public void withoutAPackageInTheAppsLanguageTheInstalledOneOpens() throws Exception {
        install("guide_en", "guide_en");
        serve("guide_fr");
        start("en");
        assertEquals("Solrivo, the guide", openedGuide());
    }

    @Test
    public void anErrorStatusOrAnEmptyListOpensTheInstalledPackage() throws Exception {
        install("guide_en", "guide_en");
        // With no dispatcher set, queued responses answer in order: a 500 for the first start,
        // then an empty list for the second.
        server.enqueue(new MockResponse().setResponseCode(500));
        start("en");
        assertEquals("Solrivo, the guide", openedGuide());

        server.enqueue(new MockResponse().setBody("{\"packages\": []}"));
        start("en");
        assertEquals("Solrivo, the guide", openedGuide());
    }
}
