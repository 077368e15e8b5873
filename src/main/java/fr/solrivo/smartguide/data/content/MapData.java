package fr.solrivo.smartguide.data.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A map image and the calibration points that tie its pixels to GPS positions.
 */
public class MapData {
    public int                    idx;
    public String                 image;
    public List<CalibrationPoint> calibration_points = new ArrayList<>();

    public List<CalibrationPoint> getCalibration_points() {
        return calibration_points;
    }
}
