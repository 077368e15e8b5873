/*
 * Keeps a list of circular regions and listens for GPS location updates on the main looper. Each
 * update measures the distance to every region. It fires enter or exit only when a region's state
 * changes, tracked by the set of region ids currently inside. start requests the updates and
 * reports through a Status callback, and onDestroy stops them.
 */
package fr.solrivo.smartguide.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Watches the device's GPS position and tells its listeners when it comes within a region's
 * radius (onLocationEnter) and when it leaves it (onLocationExit), with the region's id.
 */
public class GeofenceManager implements LocationListener {
    private static String TAG = "GeofenceManager";

    /**
     * Position updates: at most every 2000 ms, after a move of 5 m.
     */
    protected static final long  MIN_TIME     = 2000;
    protected static final float MIN_DISTANCE = 5;

    protected LocationManager         locationManager;
    protected List<Region>            regions   = new ArrayList<>();
    /**
     * Ids of the regions that the last update found within radius; this makes enter and exit fire
     * once per crossing, not on every update.
     */
    protected Set<String>             inside    = new HashSet<>();
    protected List<GeofenceListener>  listeners = new ArrayList<>();

    protected static class Region {
        String id;
        double lat;
        double lng;
        float  radius;
    }

    public GeofenceManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Regions are never removed. Two regions with the same id share one entry in inside, so the
     * second gives no enter while the first is inside.
     */
    public void addGeofenceEnter(String id, double lat, double lng, float radius) {
        Region region = new Region();
        region.id = id;
        region.lat = lat;
        region.lng = lng;
        region.radius = radius;
        regions.add(region);
    }

    public void addGeofenceListener(GeofenceListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts watching; the callback gets SUCCESS, or ERROR when the position can't be watched.
     */
    public void start(ResultCallback<Status> callback) {
        Status status;
        try {
            // Updates come on the main looper, so onLocationChanged runs on the main thread.
            // SecurityException comes without location permission, and IllegalArgumentException
            // when the GPS provider is absent.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
            status = new Status(CommonStatusCodes.SUCCESS);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "start : " + e);
            status = new Status(CommonStatusCodes.ERROR);
        }
        callback.onResult(status);
    }

    public void onDestroy() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        float[] distance = new float[1];
        for (Region region : regions) {
            // distanceBetween writes metres into distance[0], and the one array is reused for
            // every region.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), region.lat, region.lng, distance);
            // With radius 50, a reading of 50 m counts as inside and 50.1 m as outside; add and
            // remove return false when the state is unchanged, so staying put fires nothing.
            if (distance[0] <= region.radius && inside.add(region.id)) {
                // The listeners are copied first, so a callback can add a listener without
                // breaking this loop.
                for (GeofenceListener listener : new ArrayList<>(listeners)) listener.onLocationEnter(region.id);
            } else if (distance[0] > region.radius && inside.remove(region.id)) {
                for (GeofenceListener listener : new ArrayList<>(listeners)) listener.onLocationExit(region.id);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
