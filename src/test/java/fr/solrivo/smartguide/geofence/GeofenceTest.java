/*
 * Checks the prompts the home screen shows from location state, by building ListActivity and
 * feeding GPS fixes through the shadow LocationManager. feed advances the main looper three
 * seconds before each fix and idles it afterwards, so any handling the fix posts to the main
 * thread has run before the assertions. The first test steps outside the 50 m zone, then inside
 * and accepts, then out and back in and declines. The second test disables the GPS provider before
 * the home is built to get the enable-GPS prompt, accepting it once and cancelling it once.
 * Dialogs are read as ShadowDialog's latest dialog.
 */
package fr.solrivo.smartguide.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.ListActivity;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;

/**
 * The home watches the sample's POI 1, Town hall, within 50 m of 48.8566, 2.3522.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    /**
     * JUnit makes a new test instance for each test, so this is fetched again for each test.
     */
    private final LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    /**
     * A GPS fix, a few seconds after the last one.
     */
    private void feed(double lat, double lng) {
        // Moves the main looper's clock forward, so the elapsed-realtime stamp read below is later
        // than the previous fix's.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the fix to the registered location listeners; the idle that follows runs
        // whatever they posted.
        shadowOf(locationManager).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nearAPOITheHomeOffersToDiscoverIt() {
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertNull("the GPS is on: no prompt", ShadowDialog.getLatestDialog());

        // The fix is 0.0034° of latitude north of the POI, about 0.0034 × 111 km ≈ 380 m, far
        // outside 50 m. The next fix, 0.0002° away, is about 22 m off and inside.
        feed(48.8600, 2.3522);
        assertNull("380 m away: nothing", ShadowDialog.getLatestDialog());

        feed(48.8568, 2.3522);
        Dialog near = ShadowDialog.getLatestDialog();
        assertEquals("You are near\nTown hall", ((TextView) near.findViewById(R.id.dialog_message)).getText().toString());
        // The right button opens the POI's page, poi_1.html, in a BackNavBarActivity and dismisses
        // the dialog.
        near.findViewById(R.id.dialog_button_right).performClick();
        Intent poi = shadowOf(home).getNextStartedActivity();
        assertEquals(BackNavBarActivity.class.getName(), poi.getComponent().getClassName());
        assertEquals("poi_1.html", ((ViewControllerDescription) poi.getSerializableExtra(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER)).getDescription("webview_url"));
        assertFalse(near.isShowing());

        // Leaving and coming back in raises a fresh dialog. Its left button only dismisses it and
        // starts nothing.
        feed(48.8600, 2.3522);
        feed(48.8566, 2.3522);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue("back inside: offered again", again != near && again.isShowing());
        again.findViewById(R.id.dialog_button_left).performClick();
        assertFalse(again.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withTheGpsOffTheHomeAsksToTurnItOn() {
        // Set before the home is built, because the provider is checked during setup.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.enable_gps_title), ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
        prompt.findViewById(R.id.button_ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(prompt.isShowing());

        // A second home is built for the cancel path, so the latest dialog is its new prompt.
        home = Robolectric.buildActivity(ListActivity.class).setup().get();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.button_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
