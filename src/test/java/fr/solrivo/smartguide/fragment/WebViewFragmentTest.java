/*
 * Opens the home list's first row into a BackNavBarActivity that hosts a web view before each
 * test, then drives the shadow web view's clients. The tests check the loading indicator and where
 * tapped links are routed. tap feeds a URL to the installed WebViewClient, requires that it claim
 * the load, and returns whatever intent the page then started. viewController reads the screen
 * description serialized into such an intent. A link either becomes a new in-app screen, described
 * by a ViewControllerDescription, or an intent that leaves the app. A screen opened for a web link
 * loads further links in its own web view.
 */
package fr.solrivo.smartguide.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.solrivo.lib.webview.SMAWebView;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.ListActivity;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;

/**
 * The home list's web row, and where the links of its page go.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    private BackNavBarActivity page;
    private SMAWebView webView;

    /**
     * Builds the activity and takes it through setup from a recorded intent, because Robolectric
     * does not start it from the click.
     */
    private static BackNavBarActivity open(Intent intent) {
        return Robolectric.buildActivity(BackNavBarActivity.class, intent).setup().get();
    }

    @Before
    public void openTheWebRow() {
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        ((RecyclerView) home.findViewById(R.id.list)).getChildAt(0).performClick();
        page = open(shadowOf(home).getNextStartedActivity());
        webView = page.findViewById(R.id.web_view);
    }

    /**
     * Fails the test unless the client returns true for the URL; returns null when the tap started
     * nothing.
     */
    private Intent tap(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(page).getNextStartedActivity();
    }

    private static ViewControllerDescription viewController(Intent intent) {
        return (ViewControllerDescription) intent.getSerializableExtra(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
    }

    @Test
    public void theWebRowShowsItsPageWithTheDonutWhileItLoads() {
        // Right after setup, the first row's page is the asset page.
        assertEquals("file:///android_asset/page.html", shadowOf(webView).getLastLoadedUrl());
        View donut = page.findViewById(R.id.donut_progress);
        // Hidden before any progress is reported; 40 % shows the donut and 100 % hides it again.
        assertEquals(View.GONE, donut.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, donut.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("loaded, the donut hides", View.GONE, donut.getVisibility());
    }

    @Test
    public void aVideoLinkOpensTheVideoScreenOnThatFile() {
        ViewControllerDescription video = viewController(tap("file:///android_asset/video.mp4"));
        assertEquals(VideoFragment.class.getName(), video.getAction());
        assertEquals("video.mp4", video.getDescription("webview_url"));
    }

    @Test
    public void telMailAndVideoSiteLinksLeaveTheApp() {
        // A tel link becomes a dial intent on the same URI. A mailto link becomes a chooser that
        // wraps a SENDTO intent. A YouTube link becomes a plain VIEW intent.
        Intent dial = tap("tel:+33100000000");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+33100000000", dial.getDataString());
        Intent mail = tap("mailto:office@example.org");
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(Intent.ACTION_VIEW, tap("https://www.youtube.com/watch?v=city").getAction());
    }

    @Test
    public void aWebLinkOpensANewScreenThatLoadsItsLinksInPlace() {
        Intent intent = tap("https://example.org/");
        ViewControllerDescription web = viewController(intent);
        assertEquals(WebViewFragment.class.getName(), web.getAction());
        // The title is taken from the current screen's default_title; the last test removes that
        // key to see the fallback.
        assertEquals("City", web.getTabTitle(page));
        // This flag makes the new screen keep its links in its own web view instead of starting
        // further screens.
        assertEquals(true, web.getDescription("webiew_load_in_fragment"));

        BackNavBarActivity site = open(intent);
        SMAWebView siteView = site.findViewById(R.id.web_view);
        assertEquals("https://example.org/", shadowOf(siteView).getLastLoadedUrl());
        // The return value is not asserted here. The reload is posted to the main looper, hence
        // the idle before the check.
        shadowOf(siteView).getWebViewClient().shouldOverrideUrlLoading(siteView, "https://example.org/news");
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.org/news", shadowOf(siteView).getLastLoadedUrl());
        // Null shows that the in-site link started no new screen.
        assertNull(shadowOf(site).getNextStartedActivity());
    }

    @Test
    public void withoutAScreenTitleTheNewScreenIsTitledAfterTheUrl() {
        WebViewFragment fragment = (WebViewFragment) page.getFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.viewController.description.remove("default_title");
        assertEquals("example.org", viewController(tap("http://example.org/")).getTabTitle(page));
    }
}
