/*
 * A mutable latitude and longitude pair; the constructor takes latitude first.
 */
package fr.solrivo.smartguide.data.GPS;

public class GpsPoint {
    public double lat;
    public double lng;

    public GpsPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
