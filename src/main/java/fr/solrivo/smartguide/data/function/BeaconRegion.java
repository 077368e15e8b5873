package fr.solrivo.smartguide.data.function;

/**
 * The beacon region of the guide, read from beacon_region.json.
 */
public class BeaconRegion {
    public String uuid;
    public String identifier;
}
