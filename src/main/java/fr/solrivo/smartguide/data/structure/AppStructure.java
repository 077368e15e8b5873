/*
 * Holds the screen layout parsed from app_structure.json in MainApp.getNewSession: view controller
 * descriptions looked up by idx or by action, and class style descriptions looked up by action.
 * Each lookup is a linear scan of its list, so both lists must be non-null before any lookup or
 * toString.
 */
package fr.solrivo.smartguide.data.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppStructure implements Serializable {
    public int                                  schemaVersion;
    public String                               title;
    public String                               action;
    public List<Integer>                        viewControllers;
    public List<ViewControllerDescription>      viewControllerDescriptions;
    public List<ClassStyleDescription>          classStyleDescriptions;
    public String                               backgroundSplash;
    private String                              TAG                              = "AppStructure";

    /**
     * The first style whose action equals the argument wins; each stored action must be non-null
     * because equals is called on it, and no match gives null.
     */
    public ClassStyleDescription getClassStyleDescription(String action) {
        for (ClassStyleDescription classStyleDescription : classStyleDescriptions) {
            if (classStyleDescription.action.equals(action)) {
                return classStyleDescription;
            }
        }
        return null;
    }

    /**
     * Returns the first description with this idx, or null; if idx values repeat, the later ones
     * are never returned here.
     */
    public ViewControllerDescription getViewControllerDescription(int idx) {
        for (ViewControllerDescription viewControllerDescription : viewControllerDescriptions) {
            if (viewControllerDescription.idx == idx) {
                return viewControllerDescription;
            }
        }
        return null;
    }

    /**
     * Unlike the single lookups, collects every match in list order into a new list, which is
     * empty, not null, when nothing matches.
     */
    public List<ViewControllerDescription> searchForViewControllerList(String action) {
        List<ViewControllerDescription> viewControllerList = new ArrayList<>();

        for (ViewControllerDescription viewDescription : viewControllerDescriptions) {
            if (viewDescription.action.equals(action)) {
                viewControllerList.add(viewDescription);
            }
        }

        return viewControllerList;
    }

    /**
     * Prints the top-level fields first, then each view controller description, then each class
     * style description.
     */
    public String toString() {
        String contentStr = "";

        contentStr += "schemaVersion = " + schemaVersion + "\ntitle = " + title + "\naction = " + action +
                      "\nviewControllers = " + viewControllers + "\nbackgroundSplash = " + backgroundSplash + "\n======== DESCRIPTION =========\n";

        for (ViewControllerDescription viewControllerDesc : viewControllerDescriptions) {
            contentStr += viewControllerDesc.toString();
        }

        contentStr += "======== CLASS STYLE DESCRIPTION ========\n";

        for (ClassStyleDescription classStyles : classStyleDescriptions) {
            contentStr += classStyles.toString();
        }

        return contentStr;
    }
}
