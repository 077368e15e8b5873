package fr.solrivo.smartguide.data.content;

/**
 * A map pixel (x, y) and the GPS position (lat, lng) it stands for.
 */
public class CalibrationPoint {
    public double x;
    public double y;
    public double lat;
    public double lng;
}
