package fr.solrivo.smartguide.data.content;

/**
 * Where a POI stands; a positive geofencing_radius (metres) makes a geofence around it.
 */
public class MapPoint {
    public double map_lat;
    public double map_lng;
    public float  geofencing_radius;
}
