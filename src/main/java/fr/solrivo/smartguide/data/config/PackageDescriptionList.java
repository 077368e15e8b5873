/*
 * Wraps the list of available packages and finds the one that serves a given language.
 */
package fr.solrivo.smartguide.data.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageDescriptionList implements Serializable {
    public List<PackageDescription> packages = new ArrayList<>();  // List of packages

    /**
     * Returns the first package, in list order, whose getLanguage equals language; packages
     * without a language are skipped, a null argument never matches, and a null list or no match
     * gives null.
     */
    public PackageDescription getLanguagePackage(String language) {
        if (packages != null) {
            for (PackageDescription packageDescription : packages) {
                if (packageDescription.getLanguage() != null && packageDescription.getLanguage().equals(language)) {
                    return packageDescription;
                }
            }
            return null;
        }
        return null;
    }
}
