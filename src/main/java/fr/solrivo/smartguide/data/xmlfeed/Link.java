/*
 * A serializable link whose toString returns its href, which may be null.
 */
package fr.solrivo.smartguide.data.xmlfeed;

import java.io.Serializable;

public class Link implements Serializable {
    public String href;

    public String toString() {
        return href;
    }
}
