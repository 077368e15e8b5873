package fr.solrivo.smartguide.data.content;

import java.util.ArrayList;
import java.util.List;

public class AppContent {
    public List<POI>     pois = new ArrayList<>();
    public List<MapData> maps = new ArrayList<>();

    /**
     * Returns the first POI with this idx, or null when none matches.
     */
    public POI getPOI(int idx) {
        for (POI poi : pois) {
            if (poi.idx == idx) {
                return poi;
            }
        }
        return null;
    }

    /**
     * Returns the first map with this idx, or null when none matches.
     */
    public MapData getMap(int idx) {
        for (MapData map : maps) {
            if (map.idx == idx) {
                return map;
            }
        }
        return null;
    }
}
