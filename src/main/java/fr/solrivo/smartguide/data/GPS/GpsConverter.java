package fr.solrivo.smartguide.data.GPS;

/**
 * Affine map from GPS positions to map pixels, fixed by three calibration pairs: each pair's
 * position maps to its own pixel. The three positions must not lie on one line.
 */
public class GpsConverter {
    // x = ax * lng + bx * lat + cx ; y = ay * lng + by * lat + cy
    private final double ax, bx, cx, ay, by, cy;

    public GpsConverter(PointD p1, GpsPoint g1, PointD p2, GpsPoint g2, PointD p3, GpsPoint g3) {
        double det = (g2.lng - g1.lng) * (g3.lat - g1.lat) - (g3.lng - g1.lng) * (g2.lat - g1.lat);
        ax = ((p2.x - p1.x) * (g3.lat - g1.lat) - (p3.x - p1.x) * (g2.lat - g1.lat)) / det;
        bx = ((g2.lng - g1.lng) * (p3.x - p1.x) - (g3.lng - g1.lng) * (p2.x - p1.x)) / det;
        cx = p1.x - ax * g1.lng - bx * g1.lat;
        ay = ((p2.y - p1.y) * (g3.lat - g1.lat) - (p3.y - p1.y) * (g2.lat - g1.lat)) / det;
        by = ((g2.lng - g1.lng) * (p3.y - p1.y) - (g3.lng - g1.lng) * (p2.y - p1.y)) / det;
        cy = p1.y - ay * g1.lng - by * g1.lat;
    }

    public PointD gpsToPosition(GpsPoint gps) {
        return new PointD(ax * gps.lng + bx * gps.lat + cx, ay * gps.lng + by * gps.lat + cy);
    }
}
