/*
 * Callbacks for entering and leaving a geofence, each given that geofence's detail string.
 */
package fr.solrivo.smartguide.geofence;

public interface GeofenceListener {
    void onLocationEnter(String geofenceDetail);

    void onLocationExit(String geofenceDetail);
}
