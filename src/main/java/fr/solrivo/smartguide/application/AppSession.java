/*
 * Bundles one guide package's data and asset manager under an index, and holds its colour and font
 * settings as public String fields. The constructor stores its arguments. It then looks up the
 * structure's style description by this object's runtime class name and copies every matching
 * String value into the fields by reflection.
 */
package fr.solrivo.smartguide.application;

import android.content.Context;
import android.util.Log;

import fr.solrivo.lib.SMAAssetManager;
import fr.solrivo.smartguide.data.config.AppDescription;
import fr.solrivo.smartguide.data.content.AppContent;
import fr.solrivo.smartguide.data.function.BeaconRegion;
import fr.solrivo.smartguide.data.structure.AppStructure;
import fr.solrivo.smartguide.data.structure.ClassStyleDescription;

import java.lang.reflect.Field;

/**
 * One guide package: its structure, content and description, the asset manager that reads its
 * files, and its look. Each style field keeps its default unless the package's structure has a
 * class style description for this class with the field's name in lower case as key.
 */
public class AppSession {
    private static String TAG = "AppSession";

    public int            idx;
    public AppStructure   appStructure;
    public AppDescription appDescription;
    public AppContent     appContent;
    public BeaconRegion   beaconRegion;
    public String         subDir;
    public SMAAssetManager assetManager;

    /**
     * Field initializers run before the constructor body, so these defaults stand unless the
     * reflection loop overrides them; a "background_navbar" key, for example, replaces
     * BACKGROUND_NAVBAR.
     */
    public String COLOR_STATUS_BAR                  = "#000000";
    public String BACKGROUND_NAVBAR                 = "#333333";
    public String COLOR_TITLE                       = "#ffffff";
    public String FONT_TITLE                        = null;
    public String COLOR_DROP_DOWN_TITLE             = "#000000";
    public String COLOR_BACKGROUND_DROP_DOWN_TITLE  = "#ffffff";
    public String COLOR_DIVIDER_DROP_DOWN           = "#cccccc";
    public String COLOR_DROP_DOWN_VALIDATE          = "#333333";
    public String COLOR_SPINNER_ON_OFF              = "#333333";
    public String COLOR_TINT_SELECTED               = "#66ffffff";
    public String COLOR_TINT_ICON                   = "#ffffff";
    public String BACKGROUND_DIALOG_BACKGROUND      = "#ffffff";
    public String FONT_DIALOG_TEXT                  = null;
    public String COLOR_DIALOG_TEXT                 = "#000000";
    public String COLOR_DIALOG_BUTTON_TEXT          = "#333333";
    public String COLOR_DIALOG_BUTTON_TEXT_SELECTED = "#999999";
    public String COLOR_DIALOG_FINISHED_PROGRESS    = "#333333";
    public String COLOR_DIALOG_UNFINISHED_PROGRESS  = "#cccccc";

    public AppSession(int idx, Context context, AppStructure appStructure, AppDescription appDescription, AppContent appContent, BeaconRegion beaconRegion, String subDir, SMAAssetManager assetManager) {
        this.idx = idx;
        this.appStructure = appStructure;
        this.appDescription = appDescription;
        this.appContent = appContent;
        this.beaconRegion = beaconRegion;
        this.subDir = subDir;
        this.assetManager = assetManager;

        // getClass() gives the runtime class, so a subclass looks up its own style entry and
        // getFields also covers its public fields.
        ClassStyleDescription style = (appStructure != null && appStructure.classStyleDescriptions != null) ? appStructure.getClassStyleDescription(getClass().getName()) : null;
        if (style != null) {
            // getFields returns every public field, data fields included, so any String field can
            // change: a "subdir" key would also replace subDir.
            for (Field field : getClass().getFields()) {
                Object value = style.getDescription(field.getName().toLowerCase());
                // Values that are not strings are skipped and leave the default, for example a
                // whole number that getDescription returns as Integer.
                if (field.getType() == String.class && value instanceof String) {
                    try {
                        field.set(this, value);
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "style " + field.getName() + " : " + e);
                    }
                }
            }
        }
    }
}
