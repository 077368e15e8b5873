/*
 * A serializable holder of a single description string.
 */
package fr.solrivo.smartguide.data.xmlfeed;

import java.io.Serializable;

public class Summary implements Serializable {
    public String description;
}
