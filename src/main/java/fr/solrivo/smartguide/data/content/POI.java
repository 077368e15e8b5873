/*
 * A point of interest: its idx for lookups, display texts, image, player type and map positions.
 */
package fr.solrivo.smartguide.data.content;

import java.util.ArrayList;
import java.util.List;

public class POI {
    public int            idx;
    public String         title;
    public String         subtitle;
    public String         image;
    public String         player_type;
    public List<MapPoint> map_points = new ArrayList<>();
}
