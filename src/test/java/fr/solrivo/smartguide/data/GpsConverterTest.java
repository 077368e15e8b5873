/*
 * Checks that GpsConverter, built from three pixel and GPS pairs on a rotated, unevenly stretched
 * map, returns each pair's pixel and interpolates linearly between them.
 */
package fr.solrivo.smartguide.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import fr.solrivo.smartguide.data.GPS.GpsConverter;
import fr.solrivo.smartguide.data.GPS.GpsPoint;
import fr.solrivo.smartguide.data.GPS.PointD;

public class GpsConverterTest {

    @Test
    public void eachCalibrationPointMapsToItsOwnPixelAndPointsBetweenInProportion() {
        // A map turned and stretched: north is not up.
        GpsConverter converter = new GpsConverter(new PointD(10, 20), new GpsPoint(48.86, 2.34),
                new PointD(410, 120), new GpsPoint(48.865, 2.36), new PointD(-40, 320), new GpsPoint(48.85, 2.342));
        double[][] expected = {{10, 20, 48.86, 2.34}, {410, 120, 48.865, 2.36}, {-40, 320, 48.85, 2.342}};
        for (double[] e : expected) {
            PointD p = converter.gpsToPosition(new GpsPoint(e[2], e[3]));
            assertEquals(e[0], p.x, 1e-6);
            assertEquals(e[1], p.y, 1e-6);
        }
        // The GPS midpoint of the first two pairs must land on their pixel midpoint: (10+410)/2 =
        // 210 and (20+120)/2 = 70.
        PointD middle = converter.gpsToPosition(new GpsPoint((48.86 + 48.865) / 2, (2.34 + 2.36) / 2));
        assertEquals(210, middle.x, 1e-6);
        assertEquals(70, middle.y, 1e-6);
    }
}
