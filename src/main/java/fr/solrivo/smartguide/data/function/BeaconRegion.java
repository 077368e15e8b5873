package fr.solrivo.smartguide.data.function;

/**
 * The beacon region of the guide, read from beacon_region.json and kept by its session; the app
 * reads none of its values.
 */
public class BeaconRegion {
}
