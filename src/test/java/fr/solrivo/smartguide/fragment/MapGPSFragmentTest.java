/*
 * Robolectric tests of the GPS map screen, reached through the third home row. Shadow location and
 * sensor services supply positions and orientation events, and the user pin's centre is read back
 * in map pixels. Other tests check that a map with under three calibration points gets no pin,
 * that disabling GPS opens the location settings, and that closed screens leave no listener.
 * initAngle is tested on a bare fragment.
 */
package fr.solrivo.smartguide.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.ListActivity;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.content.CalibrationPoint;
import fr.solrivo.smartguide.widgetcontroller.map.MapView;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapGPSFragmentTest {

    private final LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    private static Location location(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private ActivityController<BackNavBarActivity> mapScreen() {
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        ((RecyclerView) home.findViewById(R.id.list)).getChildAt(2).performClick();
        ActivityController<BackNavBarActivity> page = Robolectric.buildActivity(BackNavBarActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Idling runs whatever the fragment posted during setup before the test reads the map.
        ShadowLooper.idleMainLooper();
        return page;
    }

    private BackNavBarActivity openTheMap() {
        return mapScreen().get();
    }

    /**
     * The pin's centre, in map pixels (the 400 px map is shown across the screen).
     */
    private static float[] pinCentre(MapView map) {
        ImageView pin = map.pinUser;
        // Dividing by width/400 turns screen positions back into map pixels: on a 1200 px wide
        // view the scale is 3, so a pin centred at x = 600 reads 200.
        float scale = map.getWidth() / 400f;
        return new float[]{(pin.getX() + pin.getWidth() / 2f) / scale, (pin.getY() + pin.getHeight() / 2f) / scale};
    }

    @Test
    public void theUserPinFollowsTheNetworkFixThenTheGpsAndTheCompass() {
        // The network location is set before the map opens, so it gives the pin's first position.
        shadowOf(locationManager).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 48.855, 2.35));
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(orientation);

        BackNavBarActivity page = openTheMap();
        MapView map = page.findViewById(R.id.map_view);
        assertEquals(200, pinCentre(map)[0], 1);
        assertEquals(150, pinCentre(map)[1], 1);

        shadowOf(locationManager).simulateLocation(location(LocationManager.GPS_PROVIDER, 48.8575, 2.345));
        ShadowLooper.idleMainLooper();
        assertEquals(100, pinCentre(map)[0], 1);
        assertEquals(75, pinCentre(map)[1], 1);

        // A heading of 90.4 must turn the pin to 90 within 0.01, so the heading is applied in
        // whole degrees.
        SensorEvent event = SensorEventBuilder.newBuilder(orientation, new float[]{90.4f, 0, 0}).build();
        shadowOf(sensorManager).sendSensorEventToListeners(event);
        assertEquals(90, map.pinUser.getRotation(), 0.01);
    }

    @Test
    public void aMapWithoutThreeCalibrationPointsShowsNoPin() {
        // Removing the third calibration point of map 1 leaves two.
        MainApp.getSession(0).appContent.getMap(1).calibration_points.remove(2);
        shadowOf(locationManager).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 48.855, 2.35));
        MapView map = openTheMap().findViewById(R.id.map_view);
        shadowOf(locationManager).simulateLocation(location(LocationManager.GPS_PROVIDER, 48.855, 2.35));
        ShadowLooper.idleMainLooper();
        // The pin field stays null, so no pin view is created for such a map, even after a GPS
        // location.
        assertNull(map.pinUser);
    }

    @Test
    public void disablingTheGpsOpensTheLocationSettings() {
        BackNavBarActivity page = openTheMap();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    @Test
    public void leavingTheMapLeavesNoGpsListenerOfIt() {
        // Two screens are opened and closed in turn, so a listener kept by either would still be
        // registered.
        mapScreen().pause().stop().destroy();
        mapScreen().pause().stop().destroy();
        for (LocationListener listener : shadowOf(locationManager).getLocationUpdateListeners()) {
            assertFalse(listener instanceof MapGPSFragment);
        }
        // Disabling GPS after both screens are gone must not reach them.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
    }

    private static CalibrationPoint point(double lat, double lng) {
        CalibrationPoint point = new CalibrationPoint();
        point.lat = lat;
        point.lng = lng;
        return point;
    }

    /**
     * Sets the points directly on a new fragment and returns the angle that initAngle stores, with
     * no activity involved.
     */
    private static double angle(CalibrationPoint... points) {
        MapGPSFragment fragment = new MapGPSFragment();
        fragment.calibrationPoints = new ArrayList<>(Arrays.asList(points));
        fragment.initAngle();
        return fragment.angle;
    }

    @Test
    public void theMapAngleFollowsTheCalibrationPoints() {
        // With the first two points on one latitude and the third south of the first, the angle is
        // 0; with the third to the north, it is 180.
        assertEquals(0, angle(point(2, 0), point(2, 1), point(1, 0)), 0);
        assertEquals(180, angle(point(1, 0), point(1, 1), point(2, 0)), 0);
        // When the first two points share a longitude the angle is 90 degrees, its sign set by the
        // side the third point lies on; diagonal points give 45 degrees either way.
        assertEquals(-90, angle(point(0, 2), point(1, 2), point(0, 1)), 0);
        assertEquals(90, angle(point(0, 1), point(1, 1), point(0, 2)), 0);
        assertEquals(-45, angle(point(0, 0), point(1, 1), point(2, 0)), 0.01);
        assertEquals(45, angle(point(1, 1), point(0, 0), point(1, -1)), 0.01);
        // With only two points the angle stays 0.
        assertEquals(0, angle(point(0, 0), point(1, 1)), 0);
    }
}
