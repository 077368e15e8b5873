package fr.solrivo.smartguide.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import fr.solrivo.lib.SMAAssetManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.data.config.AppDescription;
import fr.solrivo.smartguide.data.content.AppContent;
import fr.solrivo.smartguide.data.function.BeaconRegion;
import fr.solrivo.smartguide.data.structure.AppStructure;
import fr.solrivo.smartguide.utils.Utils;

import java.util.ArrayList;
import java.util.List;

// Long-lived state of your application, It is instantiated before any of the application's components

public class MainApp extends MultiDexApplication {
    private static String                        TAG                               = "MainApp";

    public static List<AppSession>               appSessionList;                                                     // List of session app
    public        AppStructure                   appStructure;                                                       // Structure app
    public        AppContent                     appContent;                                                         // Content app
    public        int                            mainSessionIdx                    = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // The list is static and rebuilt on every onCreate. Until then getSession cannot find any
        // session.
        appSessionList = new ArrayList<>();

        // Expansion file(s) ?
        if (getResources().getBoolean(R.bool.config_expansion_file_needs_main)) {
            // mainSessionIdx is 0 here, so the main session is the one with idx 0. The resource
            // flag chooses OBB storage or the APK's assets.
            appSessionList.add(MainApp.getNewSession(mainSessionIdx, "", SMAAssetManager.STORAGE_OBB, this));         // Create a new session from the main OBB
        }
        else {
            appSessionList.add(MainApp.getNewSession(mainSessionIdx, "", SMAAssetManager.STORAGE_ASSETS, this));
        }
    }

    static public AppSession getNewSession(int sessionIdx, String subDir, int mainStorage, Context appContext) {
        // Instantiate Asset manager
        SMAAssetManager am = new SMAAssetManager(appContext);

        // Values other than the four storage types leave the asset manager's default storage
        // untouched and skip OBB setup.
        switch (mainStorage) {
            case SMAAssetManager.STORAGE_ASSETS:
                am.setDefaultStorageType(SMAAssetManager.STORAGE_ASSETS);
                break;

            case SMAAssetManager.STORAGE_EXTERNAL_PUBLIC:
                am.setDefaultStorageType(SMAAssetManager.STORAGE_EXTERNAL_PUBLIC);
                break;

            case SMAAssetManager.STORAGE_EXTERNAL_PRIVATE:
                am.setDefaultStorageType(SMAAssetManager.STORAGE_EXTERNAL_PRIVATE);
                break;

            case SMAAssetManager.STORAGE_OBB:
                // OBB storage type
                am.initMainOBB(appContext.getResources().getInteger(R.integer.config_expansion_file_main_version), appContext.getResources().getInteger(R.integer.config_expansion_file_main_size));
                am.setDefaultStorageType(SMAAssetManager.STORAGE_OBB);
                break;
        }

        // A null or empty subDir reads from the storage root. Otherwise a slash is appended, so
        // pass "tour" rather than "tour/", which would give "tour//".
        if (subDir != null && subDir.length() > 0) {
            am.setExtensionDirectory(subDir + "/");                   // Expansion file directory
        }

        // Parse app structure
        AppStructure newAppStructure = (AppStructure) Utils.parseJson("app_structure.json", AppStructure.class,
                                                                      am);

        // Parse app content
        AppContent newAppContent = (AppContent) Utils.parseJson("app_content.json", AppContent.class,
                                                                am);

        // Parse app description
        AppDescription newAppDescription = (AppDescription) Utils.parseJson("app_description.json",
                                                                            AppDescription.class, am);

        // Parse beacon region
        BeaconRegion newBeaconRegion = (BeaconRegion) Utils.parseJson("beacon_region.json",
                                                                      BeaconRegion.class, am);

        return new AppSession(sessionIdx, appContext, newAppStructure, newAppDescription, newAppContent, newBeaconRegion, subDir, am);
    }

    /**
     * Returns the first session whose idx matches, or null when none does.
     */
    static public AppSession getSession(int idx) {
        AppSession rtnSession = null;

        for (AppSession session : appSessionList) {
            if (session.idx == idx) {
                rtnSession = session;
                break;
            }
        }

        return rtnSession;
    }
}
