/*
 * A serializable holder of a single term string.
 */
package fr.solrivo.smartguide.data.xmlfeed;

import java.io.Serializable;

public class Category implements Serializable {
    public String term;
}
