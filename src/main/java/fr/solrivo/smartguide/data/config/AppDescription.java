/*
 * Holds the package-level settings that MainApp.getNewSession reads from app_description.json and
 * passes into each AppSession, with helpers that check the schema, detect a two-step package,
 * derive a name from the directory path and pick a language. Field names match the JSON keys one
 * to one, so renaming a field changes which key fills it.
 */
package fr.solrivo.smartguide.data.config;

import java.util.Date;

public class AppDescription {
    public String          cms_version;                                 // CMS version informations
    public String          title;
    public String          app_icon_name;
    public String          locale;
    public boolean         hd_mode;
    public Integer         image_hd_tile_size;
    public boolean         bkg_audio_enabled;
    public boolean         disable_ken_burns;
    public int             idx;
    public String          git_hash_cms;
    public String          content_language;
    public String          platform;
    public String          framework;
    public String          two_steps_url;

    public int             schema_version;                              // Schema version
    public String directory_path;             // Path of the package directory
    public String          push_id;
    public String guid;
    public String          store_app_id;
    public Date    package_date;                                // Package creation date
    public String          extras;                                      // Extras string

    /**
     * The only schema_version that isValid accepts; it is an instance field rather than a static
     * constant, so each object carries its own copy.
     */
    public int SCHEMA_VERSION_APP_DESCRIPTION = 2;

    /**
     * Writes one "label: value" line per field; several labels are camelCase and differ from the
     * JSON keys.
     */
    public String toString() {
        String contentStr = "";

        contentStr += "idx: " + idx + "\n";
        contentStr += "schema_version: " + schema_version + "\n";
        contentStr += "cmsVersion: " + cms_version + "\n";
        contentStr += "packageDate: " + package_date + "\n";
        contentStr += "guid: " + guid + "\n";
        contentStr += "title: " + title + "\n";
        contentStr += "appIconName: " + app_icon_name + "\n";
        contentStr += "locale: " + locale + "\n";
        contentStr += "hdMode: " + hd_mode + "\n";
        contentStr += "imageHdTileSize: " + image_hd_tile_size + "\n";
        contentStr += "bkg_audio_enabled: " + bkg_audio_enabled + "\n";
        contentStr += "disableKenBurns: " + disable_ken_burns + "\n";
        contentStr += "contentLanguage: " + content_language + "\n";
        contentStr += "git_hash_cms: " + git_hash_cms + "\n";
        contentStr += "platform: " + platform + "\n";
        contentStr += "framework: " + framework + "\n";
        contentStr += "two_steps_url: " + ((two_steps_url != null) ? two_steps_url : "null") + "\n";
        contentStr += "directoryPath: " + ((directory_path != null) ? directory_path : "null") + "\n";
        contentStr += "pushId: " + ((push_id != null) ? push_id : "null") + "\n";
        contentStr += "storeAppId: " + ((store_app_id != null) ? store_app_id : "null") + "\n";
        contentStr += "extras: " + ((extras != null) ? extras : "null") + "\n";

        return contentStr;
    }

    /**
     * Valid only when schema_version equals 2; a description whose JSON lacks that key keeps the
     * int default 0 and so reads as invalid.
     */
    public boolean isValid() {
        if (schema_version == SCHEMA_VERSION_APP_DESCRIPTION) {
            return true;
        }
        return false;
    }

    /**
     * A null URL and an empty URL both mean the package is single-step.
     */
    public boolean isTwoSteps() {
        if (two_steps_url != null && two_steps_url.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the last "/"-separated segment of directory_path, e.g. "a/b/pkg" gives "pkg";
     * String.split drops trailing empty pieces, so "a/b/" gives "b". directory_path must be
     * non-null.
     */
    public String directoryName() {
        String[] split = directory_path.split("/");
        return split[split.length - 1];
    }

    /**
     * Uses the same derivation as directoryName, so the two return the same value for the same
     * path.
     */
    public String packageUid() {
        String[] split = directory_path.split("/");
        return split[split.length - 1];
    }

    /**
     * content_language wins over locale; an empty string still counts as set because only null is
     * checked.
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
