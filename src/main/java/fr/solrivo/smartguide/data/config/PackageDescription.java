/*
 * Describes one content package listed in a PackageDescriptionList, with the same language
 * fallback as AppDescription; being Serializable, it can be written whole through Java
 * serialization together with its list.
 */
package fr.solrivo.smartguide.data.config;

import java.io.Serializable;
import java.util.Date;

public class PackageDescription implements Serializable {
    public int    package_id;
    public String package_unique_id;
    public String package_url;
    public String package_title;
    public Date   package_date;
    public String package_filesize;
    public String guid;

    public String app_icon_name;
    public String icon_url;
    public String summary;
    public String summary_image_url;
    public int version;
    public String in_app_id;
    public int packaging;

    public String content_language;
    public String locale;
    public String framework;
    public String extras;

    /**
     * Returns content_language when non-null, else locale, else null;
     * PackageDescriptionList.getLanguagePackage matches on this value.
     */
    public String getLanguage() {
        // Locale
        if (content_language != null) {
            return content_language;
        }
        else if (locale != null) {
            return locale;
        }
        else {
            return null;
        }
    }
}
